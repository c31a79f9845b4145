/*
 * Wraps the item_recharge_coin layout, exposing a ConstraintLayout and two TextViews under a
 * LinearLayout root. Inflation always goes through bind, which constructs the object only once
 * clRecharge, tvPrice and tvWjb are all found.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * Binding for R.layout.item_recharge_coin.
 */
public final class ItemRechargeCoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the androidx ConstraintLayout, so the view under this id must be that class or a
   * subclass.
   */
  @NonNull
  public final ConstraintLayout clRecharge;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvWjb;

  private ItemRechargeCoinBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clRecharge, @NonNull TextView tvPrice, @NonNull TextView tvWjb) {
    this.rootView = rootView;
    this.clRecharge = clRecharge;
    this.tvPrice = tvPrice;
    this.tvWjb = tvWjb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRechargeCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRechargeCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent while passing false defers attachment to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.item_recharge_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRechargeCoinBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the id just searched. If tvPrice is absent, the message carries the
    // tvPrice resource name and tvWjb is never looked up.
    missingId: {
      id = R.id.clRecharge;
      ConstraintLayout clRecharge = ViewBindings.findChildViewById(rootView, id);
      if (clRecharge == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvWjb;
      TextView tvWjb = ViewBindings.findChildViewById(rootView, id);
      if (tvWjb == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must still be a LinearLayout for this cast to pass.
      return new ItemRechargeCoinBinding((LinearLayout) rootView, clRecharge, tvPrice, tvWjb);
    }
    // Only a break reaches this point, turning the failed id into a readable resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
