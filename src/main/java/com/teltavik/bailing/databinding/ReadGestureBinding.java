/*
 * Binds the read_gesture layout's three ImageViews and one LinearLayout to final fields. Both
 * inflate overloads inflate the layout and call bind, which checks each id in order and builds the
 * binding only when all four exist. If one is missing, bind throws with that id's resource name,
 * so callers never see a partially filled binding.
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

import com.teltavik.bailing.R;

public final class ReadGestureBinding implements ViewBinding {
  /**
   * Top view, obtained by casting bind's argument; the layout's root must be a LinearLayout or
   * that cast throws.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivScroll;

  @NonNull
  public final ImageView ivSimulation;

  @NonNull
  public final LinearLayout llGesture;

  private ReadGestureBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover,
      @NonNull ImageView ivScroll, @NonNull ImageView ivSimulation,
      @NonNull LinearLayout llGesture) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivScroll = ivScroll;
    this.ivSimulation = ivSimulation;
    this.llGesture = llGesture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadGestureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadGestureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root LayoutParams suited to that parent
    // and keeps bind pointed at the inflated root itself; the attaching branch below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.read_gesture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadGestureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each null lookup breaks out of this block with id holding the id just tried. If iv_cover and
    // iv_scroll exist but iv_simulation does not, id ends as R.id.iv_simulation, ll_gesture is
    // never checked, and the exception names iv_simulation.
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_scroll;
      ImageView ivScroll = ViewBindings.findChildViewById(rootView, id);
      if (ivScroll == null) {
        break missingId;
      }

      id = R.id.iv_simulation;
      ImageView ivSimulation = ViewBindings.findChildViewById(rootView, id);
      if (ivSimulation == null) {
        break missingId;
      }

      id = R.id.ll_gesture;
      LinearLayout llGesture = ViewBindings.findChildViewById(rootView, id);
      if (llGesture == null) {
        break missingId;
      }

      // Only reached after all four lookups returned views.
      return new ReadGestureBinding((LinearLayout) rootView, ivCover, ivScroll, ivSimulation,
          llGesture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Converts the failing id to its resource name and throws NullPointerException, so a layout
    // without a required view fails as soon as it is bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
