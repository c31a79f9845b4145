/*
 * Binds the monthly_buy_pop layout: a LinearLayout root with four text views, tvGmxy, tvPriceOne,
 * tvQueding and tvShuku, and one plain View, viewView. inflate creates the tree and bind resolves
 * the five ids in order. bind returns a holder with every field set, or throws naming the first id
 * not found.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class MonthlyBuyPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGmxy;

  @NonNull
  public final TextView tvPriceOne;

  @NonNull
  public final TextView tvQueding;

  @NonNull
  public final TextView tvShuku;

  /**
   * Typed as plain View, so any widget with this id satisfies the lookup. The four text fields
   * instead need TextViews in the layout.
   */
  @NonNull
  public final View viewView;

  private MonthlyBuyPopBinding(@NonNull LinearLayout rootView, @NonNull TextView tvGmxy,
      @NonNull TextView tvPriceOne, @NonNull TextView tvQueding, @NonNull TextView tvShuku,
      @NonNull View viewView) {
    this.rootView = rootView;
    this.tvGmxy = tvGmxy;
    this.tvPriceOne = tvPriceOne;
    this.tvQueding = tvQueding;
    this.tvShuku = tvShuku;
    this.viewView = viewView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthlyBuyPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthlyBuyPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only. The root is added to it just when attachToParent is
    // set.
    View root = inflater.inflate(R.layout.monthly_buy_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthlyBuyPopBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order, and one missing view stops the search. If tv_queding is
    // absent, tv_shuku and view_view are never looked up and the message names tv_queding.
    missingId: {
      id = R.id.tv_gmxy;
      TextView tvGmxy = ViewBindings.findChildViewById(rootView, id);
      if (tvGmxy == null) {
        break missingId;
      }

      id = R.id.tv_price_one;
      TextView tvPriceOne = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOne == null) {
        break missingId;
      }

      id = R.id.tv_queding;
      TextView tvQueding = ViewBindings.findChildViewById(rootView, id);
      if (tvQueding == null) {
        break missingId;
      }

      id = R.id.tv_shuku;
      TextView tvShuku = ViewBindings.findChildViewById(rootView, id);
      if (tvShuku == null) {
        break missingId;
      }

      id = R.id.view_view;
      View viewView = ViewBindings.findChildViewById(rootView, id);
      if (viewView == null) {
        break missingId;
      }

      // The root cast happens only here, after every child was found, and needs a LinearLayout
      // root.
      return new MonthlyBuyPopBinding((LinearLayout) rootView, tvGmxy, tvPriceOne, tvQueding,
          tvShuku, viewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
