/*
 * Holds typed references to the views of the pop_read_text layout, whose root is a LinearLayout.
 * Both inflate overloads inflate that layout and pass its root to bind. bind can also be called on
 * a view that is already inflated; it finds ten required children by id in a fixed order and
 * passes them to the private constructor. A binding exists only when every child was found, so
 * each public field is non-null. The first absent id stops the lookup with a NullPointerException
 * that names that resource.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.litao.slider.NiftySlider;
import com.teltavik.bailing.R;

public final class PopReadTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionBarBackBackIcon;

  @NonNull
  public final NiftySlider fontSlider;

  @NonNull
  public final LinearLayout ivBack;

  /**
   * Typed as a plain View, so callers get only View methods without casting.
   */
  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llAutopage;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final LinearLayout llMoreSetting;

  @NonNull
  public final LinearLayout llTypeface;

  @NonNull
  public final TabLayout tabSpacing;

  @NonNull
  public final TextView tvTypeface;

  private PopReadTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionBarBackBackIcon, @NonNull NiftySlider fontSlider,
      @NonNull LinearLayout ivBack, @NonNull View ivEmpty, @NonNull LinearLayout llAutopage,
      @NonNull LinearLayout llBg, @NonNull LinearLayout llMoreSetting,
      @NonNull LinearLayout llTypeface, @NonNull TabLayout tabSpacing,
      @NonNull TextView tvTypeface) {
    this.rootView = rootView;
    this.actionBarBackBackIcon = actionBarBackBackIcon;
    this.fontSlider = fontSlider;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.llAutopage = llAutopage;
    this.llBg = llBg;
    this.llMoreSetting = llMoreSetting;
    this.llTypeface = llTypeface;
    this.tabSpacing = tabSpacing;
    this.tvTypeface = tvTypeface;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the inflater has no parent to build layout params for the
    // returned root from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, even when attaching is requested. The parent is still passed so
    // the inflater can build layout params for the root from it, and the attach is done by hand
    // below. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.pop_read_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the throw, with id still holding the failing id. Lookups run in
    // alphabetical order of field name, and only the first missing view is reported. For example,
    // if both fontSlider and tvTypeface are absent, id stops at R.id.fontSlider.
    missingId: {
      id = R.id.actionBar_back_backIcon;
      ImageView actionBarBackBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackBackIcon == null) {
        break missingId;
      }

      id = R.id.fontSlider;
      NiftySlider fontSlider = ViewBindings.findChildViewById(rootView, id);
      if (fontSlider == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_autopage;
      LinearLayout llAutopage = ViewBindings.findChildViewById(rootView, id);
      if (llAutopage == null) {
        break missingId;
      }

      id = R.id.ll_bg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.ll_more_setting;
      LinearLayout llMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (llMoreSetting == null) {
        break missingId;
      }

      id = R.id.ll_typeface;
      LinearLayout llTypeface = ViewBindings.findChildViewById(rootView, id);
      if (llTypeface == null) {
        break missingId;
      }

      id = R.id.tabSpacing;
      TabLayout tabSpacing = ViewBindings.findChildViewById(rootView, id);
      if (tabSpacing == null) {
        break missingId;
      }

      id = R.id.tv_typeface;
      TextView tvTypeface = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeface == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The cast assumes the given root is a
      // LinearLayout and throws ClassCastException if it is not.
      return new PopReadTextBinding((LinearLayout) rootView, actionBarBackBackIcon, fontSlider,
          ivBack, ivEmpty, llAutopage, llBg, llMoreSetting, llTypeface, tabSpacing, tvTypeface);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
