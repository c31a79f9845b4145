/*
 * Maps the activity_my_like layout, a LinearLayout root with a TabLayout and a ViewPager, to the
 * fields tabLike and vpLike. inflate builds the tree and bind resolves the two ids in order,
 * returning an instance only when both are present.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

/**
 * Binding for R.layout.activity_my_like.
 */
public final class ActivityMyLikeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLike;

  @NonNull
  public final ViewPager vpLike;

  private ActivityMyLikeBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLike,
      @NonNull ViewPager vpLike) {
    this.rootView = rootView;
    this.tabLike = tabLike;
    this.vpLike = vpLike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyLikeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_like, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; this is the only place the root is attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyLikeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tabLike, then vpLike; the first that returns null ends the block with id
    // pointing at it.
    missingId: {
      id = R.id.tabLike;
      TabLayout tabLike = ViewBindings.findChildViewById(rootView, id);
      if (tabLike == null) {
        break missingId;
      }

      id = R.id.vpLike;
      ViewPager vpLike = ViewBindings.findChildViewById(rootView, id);
      if (vpLike == null) {
        break missingId;
      }

      // The cast to LinearLayout matches the getRoot return type; any other root type throws here.
      return new ActivityMyLikeBinding((LinearLayout) rootView, tabLike, vpLike);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
