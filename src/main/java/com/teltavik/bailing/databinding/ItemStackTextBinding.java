/*
 * Holds the item_stack_text layout's LinearLayout root together with its ImageView ivX and
 * TextView tvItem. The holder is built only through bind, once both ids are found.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * Binding for R.layout.item_stack_text.
 */
public final class ItemStackTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivX;

  @NonNull
  public final TextView tvItem;

  private ItemStackTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivX,
      @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.ivX = ivX;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStackTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStackTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_stack_text, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStackTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivX is searched first; when it is absent, tvItem is never looked up and the message names
      // ivX's id.
      id = R.id.ivX;
      ImageView ivX = ViewBindings.findChildViewById(rootView, id);
      if (ivX == null) {
        break missingId;
      }

      id = R.id.tvItem;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // Both views exist; the cast still requires a LinearLayout at the layout's top.
      return new ItemStackTextBinding((LinearLayout) rootView, ivX, tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
