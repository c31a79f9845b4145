/*
 * Holds typed references to the read_autoread layout: a NiftySlider and a text view under a
 * LinearLayout root. bind looks both up and throws a NullPointerException naming whichever is
 * missing first, checking the slider before the text.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.litao.slider.NiftySlider;
import com.teltavik.bailing.R;

public final class ReadAutoreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NiftySlider speedSlider;

  @NonNull
  public final TextView tvSpeed;

  private ReadAutoreadBinding(@NonNull LinearLayout rootView, @NonNull NiftySlider speedSlider,
      @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.speedSlider = speedSlider;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadAutoreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is attached by addView only when attachToParent is true, which then requires a
   * non-null parent.
   */
  @NonNull
  public static ReadAutoreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.read_autoread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root; the cast in the return runs only after both lookups succeed.
   */
  @NonNull
  public static ReadAutoreadBinding bind(@NonNull View rootView) {
    // Holds the ID being searched, so if only tv_speed is missing the message names tv_speed, not
    // speedSlider.
    int id;
    missingId: {
      id = R.id.speedSlider;
      NiftySlider speedSlider = ViewBindings.findChildViewById(rootView, id);
      if (speedSlider == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      return new ReadAutoreadBinding((LinearLayout) rootView, speedSlider, tvSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
