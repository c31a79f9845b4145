/*
 * Wraps the activity_findcontent tree, a LinearLayout root holding an EditText, an ImageView, a
 * TabLayout and a ViewPager, in one object with a field per view. Both inflate overloads end in
 * bind, which checks the four ids in a fixed order and builds the object only once all are found.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

/**
 * Binding for R.layout.activity_findcontent.
 */
public final class ActivityFindcontentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edComment;

  @NonNull
  public final ImageView imgFind;

  @NonNull
  public final TabLayout tabFindLayout;

  @NonNull
  public final ViewPager viewPager;

  private ActivityFindcontentBinding(@NonNull LinearLayout rootView, @NonNull EditText edComment,
      @NonNull ImageView imgFind, @NonNull TabLayout tabFindLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.edComment = edComment;
    this.imgFind = imgFind;
    this.tabFindLayout = tabFindLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindcontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFindcontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent goes to the inflater only for layout params; attaching happens separately below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_findcontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFindcontentBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return, so control reaches the exception only when a
    // view is missing.
    missingId: {
      id = R.id.edComment;
      EditText edComment = ViewBindings.findChildViewById(rootView, id);
      if (edComment == null) {
        break missingId;
      }

      id = R.id.imgFind;
      ImageView imgFind = ViewBindings.findChildViewById(rootView, id);
      if (imgFind == null) {
        break missingId;
      }

      // Example: with edComment and imgFind found but no tabFindLayout, the break leaves id at
      // R.id.tabFindLayout and the exception names that id; viewPager is never looked up.
      id = R.id.tabFindLayout;
      TabLayout tabFindLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabFindLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityFindcontentBinding((LinearLayout) rootView, edComment, imgFind,
          tabFindLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
