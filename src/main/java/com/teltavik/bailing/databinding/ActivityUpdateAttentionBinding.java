/*
 * Wraps the activity_update_attention layout, which has a FrameLayout root, and exposes its
 * FragmentContainerView child as a final field. Both inflate overloads inflate the layout and pass
 * the root to bind. bind looks up the child by ID and builds the instance only after the child is
 * found, so every instance holds a non-null fragment container.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityUpdateAttentionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fUpdateAttention;

  private ActivityUpdateAttentionBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fUpdateAttention) {
    this.rootView = rootView;
    this.fUpdateAttention = fUpdateAttention;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateAttentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, even when attaching is requested, so the parent only
    // supplies layout params for the root; the add is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_update_attention, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateAttentionBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      id = R.id.fUpdateAttention;
      FragmentContainerView fUpdateAttention = ViewBindings.findChildViewById(rootView, id);
      if (fUpdateAttention == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a FrameLayout.
      return new ActivityUpdateAttentionBinding((FrameLayout) rootView, fUpdateAttention);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
