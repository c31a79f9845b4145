/*
 * Binds the item_portrait layout: a LinearLayout root containing a ConstraintLayout, a main
 * ImageView and two more ImageViews. The inflate overloads finish in bind. bind constructs the
 * binding only after all four children are found below the root, so each public field is non-null
 * on any instance.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ItemPortraitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by lookup below the root, so it is a different view from rootView.
   */
  @NonNull
  public final ConstraintLayout clGridItem;

  @NonNull
  public final ImageView imgGrid;

  @NonNull
  public final ImageView imgSelctOne;

  @NonNull
  public final ImageView imgSelctTwo;

  private ItemPortraitBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clGridItem, @NonNull ImageView imgGrid,
      @NonNull ImageView imgSelctOne, @NonNull ImageView imgSelctTwo) {
    this.rootView = rootView;
    this.clGridItem = clGridItem;
    this.imgGrid = imgGrid;
    this.imgSelctOne = imgSelctOne;
    this.imgSelctTwo = imgSelctTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with no parent and no attaching, leaving the root without layout
   * parameters from a container.
   */
  @NonNull
  public static ItemPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives false so that attaching is left to the addView below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPortraitBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    // Children are checked in the order cl_grid_item, img_grid, img_selct_one, img_selct_two. With
    // the first three present and img_selct_two missing, id is R.id.img_selct_two when the break
    // fires.
    missingId: {
      id = R.id.cl_grid_item;
      ConstraintLayout clGridItem = ViewBindings.findChildViewById(rootView, id);
      if (clGridItem == null) {
        break missingId;
      }

      id = R.id.img_grid;
      ImageView imgGrid = ViewBindings.findChildViewById(rootView, id);
      if (imgGrid == null) {
        break missingId;
      }

      id = R.id.img_selct_one;
      ImageView imgSelctOne = ViewBindings.findChildViewById(rootView, id);
      if (imgSelctOne == null) {
        break missingId;
      }

      id = R.id.img_selct_two;
      ImageView imgSelctTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgSelctTwo == null) {
        break missingId;
      }

      // Needs rootView to be a LinearLayout, else ClassCastException.
      return new ItemPortraitBinding((LinearLayout) rootView, clGridItem, imgGrid, imgSelctOne,
          imgSelctTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException here reports a layout mismatch, not a null argument; its message
    // carries the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
