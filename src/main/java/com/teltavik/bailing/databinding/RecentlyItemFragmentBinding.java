/*
 * Binds the recently_item_fragment layout into typed fields. inflate builds the tree and hands its
 * root to bind, which finds five child views by id and fails on the first absent one. The root
 * ConstraintLayout is exposed twice, through getRoot and as clRecentlyItem, and both refer to the
 * same view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class RecentlyItemFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns both from the one root view.
   */
  @NonNull
  public final ConstraintLayout clRecentlyItem;

  @NonNull
  public final ImageView imgFag;

  @NonNull
  public final ImageView imgRecentlyItem;

  @NonNull
  public final LinearLayout llRecently;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private RecentlyItemFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRecentlyItem, @NonNull ImageView imgFag,
      @NonNull ImageView imgRecentlyItem, @NonNull LinearLayout llRecently,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clRecentlyItem = clRecentlyItem;
    this.imgFag = imgFag;
    this.imgRecentlyItem = imgRecentlyItem;
    this.llRecently = llRecently;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentlyItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentlyItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; with attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.recently_item_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentlyItemFragmentBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // This view is taken by casting the root, not by a child lookup, so this step can fail only
      // with ClassCastException, never with the missing-view error.
      ConstraintLayout clRecentlyItem = (ConstraintLayout) rootView;

      // Lookups run in field order, and the first null skips all the rest, so later views are
      // never checked.
      id = R.id.img_fag;
      ImageView imgFag = ViewBindings.findChildViewById(rootView, id);
      if (imgFag == null) {
        break missingId;
      }

      id = R.id.img_recently_item;
      ImageView imgRecentlyItem = ViewBindings.findChildViewById(rootView, id);
      if (imgRecentlyItem == null) {
        break missingId;
      }

      id = R.id.ll_recently;
      LinearLayout llRecently = ViewBindings.findChildViewById(rootView, id);
      if (llRecently == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new RecentlyItemFragmentBinding((ConstraintLayout) rootView, clRecentlyItem, imgFag,
          imgRecentlyItem, llRecently, tvTime, tvTitle);
    }
    // Reached only through a break, with id holding the failed lookup's id, which getResourceName
    // turns into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
