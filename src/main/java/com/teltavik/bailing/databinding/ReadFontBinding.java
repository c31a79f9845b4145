/*
 * Binds the views of the read_font layout to final fields: two ConstraintLayouts, a plain View, a
 * NiftySlider and a LinearLayout. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up each of the five ids in order and constructs the binding only when all are
 * found; otherwise it throws with the name of the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.litao.slider.NiftySlider;
import com.teltavik.bailing.R;

public final class ReadFontBinding implements ViewBinding {
  /**
   * bind casts its root to LinearLayout, so the layout's top view must be one or bind throws
   * ClassCastException after the lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clMashanFont;

  @NonNull
  public final ConstraintLayout clSystemFont;

  @NonNull
  public final View fontDivider;

  @NonNull
  public final NiftySlider fontSlider;

  @NonNull
  public final LinearLayout llLineSpace;

  /**
   * Private constructor: only bind creates instances, after every lookup has returned non-null, so
   * no field is ever null.
   */
  private ReadFontBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clMashanFont,
      @NonNull ConstraintLayout clSystemFont, @NonNull View fontDivider,
      @NonNull NiftySlider fontSlider, @NonNull LinearLayout llLineSpace) {
    this.rootView = rootView;
    this.clMashanFont = clMashanFont;
    this.clSystemFont = clSystemFont;
    this.fontDivider = fontDivider;
    this.fontSlider = fontSlider;
    this.llLineSpace = llLineSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadFontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadFontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams while attaching is deferred, so bind receives the inflated
    // root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.read_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadFontBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed lookup jumps past this block with id still set. If cl_mashan_font and
    // cl_system_font are found but font_divider is not, id stays R.id.font_divider, that name goes
    // into the message, and fontSlider is never looked up.
    missingId: {
      id = R.id.cl_mashan_font;
      ConstraintLayout clMashanFont = ViewBindings.findChildViewById(rootView, id);
      if (clMashanFont == null) {
        break missingId;
      }

      id = R.id.cl_system_font;
      ConstraintLayout clSystemFont = ViewBindings.findChildViewById(rootView, id);
      if (clSystemFont == null) {
        break missingId;
      }

      id = R.id.font_divider;
      View fontDivider = ViewBindings.findChildViewById(rootView, id);
      if (fontDivider == null) {
        break missingId;
      }

      id = R.id.fontSlider;
      NiftySlider fontSlider = ViewBindings.findChildViewById(rootView, id);
      if (fontSlider == null) {
        break missingId;
      }

      id = R.id.ll_line_space;
      LinearLayout llLineSpace = ViewBindings.findChildViewById(rootView, id);
      if (llLineSpace == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new ReadFontBinding((LinearLayout) rootView, clMashanFont, clSystemFont, fontDivider,
          fontSlider, llLineSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view, by its full resource name, as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
