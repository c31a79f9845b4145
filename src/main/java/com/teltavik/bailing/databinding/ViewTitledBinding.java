/*
 * Gives typed access to the view_titled layout, whose root is a HorizontalScrollView holding a
 * LinearLayout found by ll_container. The inflate overloads inflate the layout detached,
 * optionally add it to the parent, and call bind. bind looks up the container and builds a binding
 * in which both the root and the main field hold the scroll view.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * All references are final and filled by bind; none changes after construction.
 */
public final class ViewTitledBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * The LinearLayout under ll_container. Its absence is the only lookup failure bind can report.
   */
  @NonNull
  public final LinearLayout llContainer;

  /**
   * Holds the same object as rootView and getRoot, so changes made through either reference act on
   * one view.
   */
  @NonNull
  public final HorizontalScrollView main;

  private ViewTitledBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout llContainer, @NonNull HorizontalScrollView main) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.main = main;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTitledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the HorizontalScrollView itself, which
    // bind casts.
    View root = inflater.inflate(R.layout.view_titled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTitledBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one failure exit. A break leaves id as R.id.ll_container.
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // The root view itself is the "main" scroll view
      HorizontalScrollView main = (HorizontalScrollView) rootView;

      // The root is passed twice: once as rootView and once as main. A root that is not a
      // HorizontalScrollView would already have failed the cast on the line before.
      return new ViewTitledBinding((HorizontalScrollView) rootView, llContainer, main);
    }
    // Reached only when ll_container was not found. The message names its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
