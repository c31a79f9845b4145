/*
 * Binds activity_test, a LinearLayout root with two FrameLayouts, a LinearLayout and a plain View,
 * to typed fields. inflate builds the tree, and bind checks llContent, llDrag, llToolbar and main
 * in that order. bind returns an instance only if all four are found.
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
 * Binding for R.layout.activity_test.
 */
public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout llContent;

  @NonNull
  public final FrameLayout llDrag;

  @NonNull
  public final LinearLayout llToolbar;

  /**
   * Declared as View, so it accepts whatever view type the layout gives R.id.main.
   */
  @NonNull
  public final View main;

  private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout llContent,
      @NonNull FrameLayout llDrag, @NonNull LinearLayout llToolbar, @NonNull View main) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.llDrag = llDrag;
    this.llToolbar = llToolbar;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so missing ids surface as an exception at inflation time.
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still names the view that was not
    // found.
    missingId: {
      id = R.id.llContent;
      FrameLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llDrag;
      FrameLayout llDrag = ViewBindings.findChildViewById(rootView, id);
      if (llDrag == null) {
        break missingId;
      }

      id = R.id.llToolbar;
      LinearLayout llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }

      id = R.id.main;
      View main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      // Built only after all four lookups return non-null; the cast requires a LinearLayout root.
      return new ActivityTestBinding((LinearLayout) rootView, llContent, llDrag, llToolbar, main);
    }
    // Example: a tree lacking llToolbar breaks with id = R.id.llToolbar and the thrown
    // NullPointerException names it; main is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
