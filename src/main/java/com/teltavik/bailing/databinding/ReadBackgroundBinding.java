/*
 * Gives typed access to the views of the read_background layout: two NiftySlider controls, three
 * ImageViews, seven LinearLayouts and one plain View. Both inflate overloads inflate the layout
 * and then call bind, or a caller can pass an already inflated root to bind directly. bind looks
 * up every required id in a fixed order and builds the instance only when all are present;
 * otherwise it throws. Because of that, a constructed binding never holds a null view, and its
 * references stay fixed for its lifetime.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.litao.slider.NiftySlider;
import com.teltavik.bailing.R;

public final class ReadBackgroundBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind casts the passed root to LinearLayout, so a
   * layout with a different top-level type makes bind throw ClassCastException once all lookups
   * have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is assigned once from bind's lookups and is non-null, because bind
   * throws before reaching the constructor if any id is missing.
   */
  @NonNull
  public final NiftySlider alphaSlider;

  @NonNull
  public final NiftySlider brightnessSlider;

  @NonNull
  public final ImageView ivBrightnessIcon;

  @NonNull
  public final ImageView ivTransparencyIcon;

  @NonNull
  public final ImageView ivXianmianIcon;

  @NonNull
  public final LinearLayout llAlphaContainer;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final LinearLayout llBgIconList;

  @NonNull
  public final LinearLayout llImgBgIconList;

  @NonNull
  public final LinearLayout llImgBgIconListContainer;

  @NonNull
  public final LinearLayout llVipBgTip;

  /**
   * Typed only as View, so callers need a cast to use anything beyond the View API on it.
   */
  @NonNull
  public final View textLineBgIcons;

  /**
   * Private, so bind is the only way to create an instance, and the guarantee that all fields are
   * present cannot be bypassed.
   */
  private ReadBackgroundBinding(@NonNull LinearLayout rootView, @NonNull NiftySlider alphaSlider,
      @NonNull NiftySlider brightnessSlider, @NonNull ImageView ivBrightnessIcon,
      @NonNull ImageView ivTransparencyIcon, @NonNull ImageView ivXianmianIcon,
      @NonNull LinearLayout llAlphaContainer, @NonNull LinearLayout llBg,
      @NonNull LinearLayout llBgIconList, @NonNull LinearLayout llImgBgIconList,
      @NonNull LinearLayout llImgBgIconListContainer, @NonNull LinearLayout llVipBgTip,
      @NonNull View textLineBgIcons) {
    this.rootView = rootView;
    this.alphaSlider = alphaSlider;
    this.brightnessSlider = brightnessSlider;
    this.ivBrightnessIcon = ivBrightnessIcon;
    this.ivTransparencyIcon = ivTransparencyIcon;
    this.ivXianmianIcon = ivXianmianIcon;
    this.llAlphaContainer = llAlphaContainer;
    this.llBg = llBg;
    this.llBgIconList = llBgIconList;
    this.llImgBgIconList = llImgBgIconList;
    this.llImgBgIconListContainer = llImgBgIconListContainer;
    this.llVipBgTip = llVipBgTip;
    this.textLineBgIcons = textLineBgIcons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view object that bind received as its root.
    return rootView;
  }

  @NonNull
  public static ReadBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no LayoutParams from a
    // container and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always requesting no attach lets the inflater build LayoutParams from
    // the parent. Attaching is then done separately, so bind runs on the inflated root itself and
    // not on the parent, which inflate would return if it attached the view.
    View root = inflater.inflate(R.layout.read_background, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent; the root is added only after inflation has finished.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadBackgroundBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Labeled block: a failed lookup breaks out to the code after the block, where id still holds
    // the id just tried. For example, if alphaSlider is found but brightnessSlider is not, id is
    // left at R.id.brightnessSlider and the exception names that view. Later lookups are never
    // tried, so only the first missing id is reported.
    missingId: {
      id = R.id.alphaSlider;
      // findChildViewById searches the views below rootView and returns null when the id is
      // absent; that null triggers the break.
      NiftySlider alphaSlider = ViewBindings.findChildViewById(rootView, id);
      if (alphaSlider == null) {
        break missingId;
      }

      id = R.id.brightnessSlider;
      NiftySlider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.iv_brightness_icon;
      ImageView ivBrightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightnessIcon == null) {
        break missingId;
      }

      id = R.id.iv_transparency_icon;
      ImageView ivTransparencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTransparencyIcon == null) {
        break missingId;
      }

      id = R.id.iv_xianmian_icon;
      ImageView ivXianmianIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivXianmianIcon == null) {
        break missingId;
      }

      id = R.id.ll_alpha_container;
      LinearLayout llAlphaContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAlphaContainer == null) {
        break missingId;
      }

      id = R.id.ll_bg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.ll_bg_icon_list;
      LinearLayout llBgIconList = ViewBindings.findChildViewById(rootView, id);
      if (llBgIconList == null) {
        break missingId;
      }

      id = R.id.ll_img_bg_icon_list;
      LinearLayout llImgBgIconList = ViewBindings.findChildViewById(rootView, id);
      if (llImgBgIconList == null) {
        break missingId;
      }

      id = R.id.ll_img_bg_icon_list_container;
      LinearLayout llImgBgIconListContainer = ViewBindings.findChildViewById(rootView, id);
      if (llImgBgIconListContainer == null) {
        break missingId;
      }

      id = R.id.ll_vip_bg_tip;
      LinearLayout llVipBgTip = ViewBindings.findChildViewById(rootView, id);
      if (llVipBgTip == null) {
        break missingId;
      }

      id = R.id.text_line_bg_icons;
      View textLineBgIcons = ViewBindings.findChildViewById(rootView, id);
      if (textLineBgIcons == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have succeeded; this is where the root must really be
      // a LinearLayout.
      return new ReadBackgroundBinding((LinearLayout) rootView, alphaSlider, brightnessSlider,
          ivBrightnessIcon, ivTransparencyIcon, ivXianmianIcon, llAlphaContainer, llBg,
          llBgIconList, llImgBgIconList, llImgBgIconListContainer, llVipBgTip, textLineBgIcons);
    }
    // Turns the numeric id left by the failed lookup into its full resource name so the message is
    // readable; this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required view therefore fails at bind time, naming the view, instead of
    // failing later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
