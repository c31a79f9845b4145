/*
 * Binds the custom_badge_switch layout: a FrameLayout root with one ImageView child,
 * iv_switch_thumb. The inflate overloads inflate the layout and delegate to bind. bind looks up
 * the thumb by id and either builds the binding or throws naming the missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class CustomBadgeSwitchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSwitchThumb;

  private CustomBadgeSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivSwitchThumb) {
    this.rootView = rootView;
    this.ivSwitchThumb = ivSwitchThumb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomBadgeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomBadgeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params. Attaching follows by hand and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_badge_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomBadgeSwitchBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.iv_switch_thumb;
      // This is the only lookup, so when it fails the exception always reports iv_switch_thumb.
      ImageView ivSwitchThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchThumb == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other type throws ClassCastException
      // rather than the missing-view exception.
      return new CustomBadgeSwitchBinding((FrameLayout) rootView, ivSwitchThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
