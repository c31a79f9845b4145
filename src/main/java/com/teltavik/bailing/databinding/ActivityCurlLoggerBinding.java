/*
 * Binds the activity_curl_logger layout, a ScrollView holding an AppCompatButton and a
 * LinearLayout. inflate creates the tree and passes it to bind, which finds both children by id
 * and returns a binding, or throws naming whichever was missing first.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityCurlLoggerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnClear;

  @NonNull
  public final LinearLayout llContainer;

  private ActivityCurlLoggerBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnClear, @NonNull LinearLayout llContainer) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.llContainer = llContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurlLoggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurlLoggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the ScrollView root itself comes back for bind; adding it to
    // the parent happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_curl_logger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCurlLoggerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The button is looked up first, then the container; if both are missing, the message names
      // btn_clear.
      id = R.id.btn_clear;
      AppCompatButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // Reached only when both children exist; the cast throws ClassCastException if the root is
      // not a ScrollView.
      return new ActivityCurlLoggerBinding((ScrollView) rootView, btnClear, llContainer);
    }
    // getResourceName gives the readable name for the message and throws
    // Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
