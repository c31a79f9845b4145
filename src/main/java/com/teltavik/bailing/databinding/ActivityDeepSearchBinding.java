/*
 * Turns the activity_deep_search view tree, a LinearLayout root with two FrameLayouts, into typed
 * fields. inflate builds the tree and passes it to bind, and bind finds each child by id. It
 * either returns a filled instance or throws, naming the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * Binding for R.layout.activity_deep_search.
 */
public final class ActivityDeepSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBookList;

  @NonNull
  public final FrameLayout flSelfSearch;

  private ActivityDeepSearchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flBookList, @NonNull FrameLayout flSelfSearch) {
    this.rootView = rootView;
    this.flBookList = flBookList;
    this.flSelfSearch = flSelfSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeepSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the tree is built detached and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeepSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater never attaches the root; parent only lends layout
    // params. attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_deep_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeepSearchBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.flBookList;
      FrameLayout flBookList = ViewBindings.findChildViewById(rootView, id);
      if (flBookList == null) {
        break missingId;
      }

      id = R.id.flSelfSearch;
      FrameLayout flSelfSearch = ViewBindings.findChildViewById(rootView, id);
      if (flSelfSearch == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; rootView must be a LinearLayout or this cast
      // throws.
      return new ActivityDeepSearchBinding((LinearLayout) rootView, flBookList, flSelfSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
