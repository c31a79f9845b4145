/*
 * Gives typed access to the views of the pop_read_bg layout: a brightness slider, a follow-system
 * checkbox with its frame and image, two plain views, a background row and a list. inflate builds
 * the layout and passes its root to bind. bind looks up each child by id in a fixed order and
 * hands them all to the private constructor. Callers then use the public fields and getRoot
 * instead of repeated findViewById calls.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.litao.slider.NiftySlider;
import com.teltavik.bailing.R;

/**
 * Binding for R.layout.pop_read_bg.
 */
public final class PopReadBgBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NiftySlider brightnessSlider;

  @NonNull
  public final CheckBox cbFollowSystem;

  @NonNull
  public final FrameLayout flFollowSystem;

  @NonNull
  public final View ivBack;

  @NonNull
  public final View ivEmpty;

  @NonNull
  public final ImageView ivFollowSystem;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final RecyclerView rvRead;

  private PopReadBgBinding(@NonNull LinearLayout rootView, @NonNull NiftySlider brightnessSlider,
      @NonNull CheckBox cbFollowSystem, @NonNull FrameLayout flFollowSystem, @NonNull View ivBack,
      @NonNull View ivEmpty, @NonNull ImageView ivFollowSystem, @NonNull LinearLayout llBg,
      @NonNull RecyclerView rvRead) {
    this.rootView = rootView;
    this.brightnessSlider = brightnessSlider;
    this.cbFollowSystem = cbFollowSystem;
    this.flFollowSystem = flFollowSystem;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivFollowSystem = ivFollowSystem;
    this.llBg = llBg;
    this.rvRead = rvRead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadBgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false and adds the root itself, so bind receives the layout's
    // root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.pop_read_bg, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with a null parent this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadBgBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so breaking out of this labelled block reports the
    // first missing view. For example, if the slider is found but cbFollowSystem is absent, the
    // exception names cbFollowSystem.
    missingId: {
      id = R.id.brightnessSlider;
      NiftySlider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.cbFollowSystem;
      CheckBox cbFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (cbFollowSystem == null) {
        break missingId;
      }

      id = R.id.flFollowSystem;
      FrameLayout flFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (flFollowSystem == null) {
        break missingId;
      }

      id = R.id.ivBack;
      View ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivFollowSystem;
      ImageView ivFollowSystem = ViewBindings.findChildViewById(rootView, id);
      if (ivFollowSystem == null) {
        break missingId;
      }

      id = R.id.llBg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.rvRead;
      RecyclerView rvRead = ViewBindings.findChildViewById(rootView, id);
      if (rvRead == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a LinearLayout, even after every
      // child was found.
      return new PopReadBgBinding((LinearLayout) rootView, brightnessSlider, cbFollowSystem,
          flFollowSystem, ivBack, ivEmpty, ivFollowSystem, llBg, rvRead);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
