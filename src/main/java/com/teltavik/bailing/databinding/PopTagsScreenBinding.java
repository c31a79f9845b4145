/*
 * Holds typed references to the views of the pop_tags_screen layout: a FlexboxLayout, a
 * placeholder view, a bottom LinearLayout, two text views and a nested FfActionbarBinding for the
 * view with ID toolbar. inflate creates the layout and passes its root to bind, which looks up the
 * six required children in order and throws with the name of the first one that is absent.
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

import com.google.android.flexbox.FlexboxLayout;
import com.teltavik.bailing.R;

public final class PopTagsScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llBottom;

  /**
   * Wraps the view found at R.id.toolbar; this field is a binding, not the view itself, so its
   * children are reached through it.
   */
  @NonNull
  public final FfActionbarBinding toolbar;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvQuxiao;

  private PopTagsScreenBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout flexboxLayout, @NonNull View ivEmpty, @NonNull LinearLayout llBottom,
      @NonNull FfActionbarBinding toolbar, @NonNull TextView tvOk, @NonNull TextView tvQuxiao) {
    this.rootView = rootView;
    this.flexboxLayout = flexboxLayout;
    this.ivEmpty = ivEmpty;
    this.llBottom = llBottom;
    this.toolbar = toolbar;
    this.tvOk = tvOk;
    this.tvQuxiao = tvQuxiao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopTagsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout params but attaches only through addView when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static PopTagsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_tags_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root, since the final constructor call casts it after all lookups
   * pass.
   */
  @NonNull
  public static PopTagsScreenBinding bind(@NonNull View rootView) {
    // Last ID tried; when a lookup returns null, this identifies the missing view for the message.
    int id;
    missingId: {
      id = R.id.flexbox_layout;
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Nested binding built only once the toolbar view is known to exist.
      FfActionbarBinding binding_toolbar = FfActionbarBinding.bind(toolbar);

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_quxiao;
      TextView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuxiao == null) {
        break missingId;
      }

      return new PopTagsScreenBinding((LinearLayout) rootView, flexboxLayout, ivEmpty, llBottom,
          binding_toolbar, tvOk, tvQuxiao);
    }
    // Reached only through a break; converts the failing ID to its resource name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
