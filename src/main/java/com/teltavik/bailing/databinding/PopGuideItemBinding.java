/*
 * Binds the pop_guide_item layout, whose sole required child is the ImageView ivX under a
 * LinearLayout root.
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

/**
 * Binding for R.layout.pop_guide_item.
 */
public final class PopGuideItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivX;

  private PopGuideItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivX) {
    this.rootView = rootView;
    this.ivX = ivX;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the caller attaches the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent informs layout parameters only; attaching is done by the explicit branch below.
    View root = inflater.inflate(R.layout.pop_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopGuideItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a missing view always yields a message naming the ivX id.
      id = R.id.ivX;
      ImageView ivX = ViewBindings.findChildViewById(rootView, id);
      if (ivX == null) {
        break missingId;
      }

      // Succeeds only if the root is a LinearLayout; any other root throws ClassCastException.
      return new PopGuideItemBinding((LinearLayout) rootView, ivX);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
