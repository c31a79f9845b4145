/*
 * Exposes the activity_morebook views (an XRefreshView, a RecyclerView, a TagViewGroup and a
 * TextView in a LinearLayout root) through final fields. inflate produces the tree and bind fills
 * the fields. bind checks the four ids one after another and throws with the first missing id's
 * name, so a returned instance never holds a null view.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;
import com.teltavik.bailing.widget.TagViewGroup;

/**
 * Binding for R.layout.activity_morebook.
 */
public final class ActivityMorebookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRefreshView morebookView;

  @NonNull
  public final RecyclerView rvMorebook;

  @NonNull
  public final TagViewGroup tagViewGroup;

  @NonNull
  public final TextView tvNullData;

  private ActivityMorebookBinding(@NonNull LinearLayout rootView,
      @NonNull XRefreshView morebookView, @NonNull RecyclerView rvMorebook,
      @NonNull TagViewGroup tagViewGroup, @NonNull TextView tvNullData) {
    this.rootView = rootView;
    this.morebookView = morebookView;
    this.rvMorebook = rvMorebook;
    this.tagViewGroup = tagViewGroup;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMorebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMorebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_morebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so a layout that lacks a required id fails at inflation
    // rather than later.
    return bind(root);
  }

  @NonNull
  public static ActivityMorebookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Snake-case ids map to camelCase fields: R.id.morebook_view fills morebookView and
      // R.id.rv_morebook fills rvMorebook.
      id = R.id.morebook_view;
      XRefreshView morebookView = ViewBindings.findChildViewById(rootView, id);
      if (morebookView == null) {
        break missingId;
      }

      id = R.id.rv_morebook;
      RecyclerView rvMorebook = ViewBindings.findChildViewById(rootView, id);
      if (rvMorebook == null) {
        break missingId;
      }

      id = R.id.tagViewGroup;
      TagViewGroup tagViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagViewGroup == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      // Constructed only after all four lookups pass; a root that is not a LinearLayout throws at
      // this cast.
      return new ActivityMorebookBinding((LinearLayout) rootView, morebookView, rvMorebook,
          tagViewGroup, tvNullData);
    }
    // Resolves the stored id to its resource name, so a missing tagViewGroup is reported by name
    // in the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
