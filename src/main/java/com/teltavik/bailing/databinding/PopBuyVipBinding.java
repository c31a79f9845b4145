/*
 * Wraps the pop_buy_vip layout in final, typed references to its LinearLayout root and eight
 * required child views. The inflate overloads create the view tree and pass its root to bind. bind
 * checks the children one at a time and calls the private constructor only when all eight are
 * present. The fields are set once there and never reassigned, so a binding stays tied to the tree
 * it was built from.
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

public final class PopBuyVipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llGmxy;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvDown;

  @NonNull
  public final TextView tvSix;

  @NonNull
  public final TextView tvThree;

  @NonNull
  public final TextView tvTwo;

  @NonNull
  public final View view;

  private PopBuyVipBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llGmxy,
      @NonNull TextView tvBalance, @NonNull TextView tvBuy, @NonNull TextView tvDown,
      @NonNull TextView tvSix, @NonNull TextView tvThree, @NonNull TextView tvTwo,
      @NonNull View view) {
    this.rootView = rootView;
    this.llGmxy = llGmxy;
    this.tvBalance = tvBalance;
    this.tvBuy = tvBuy;
    this.tvDown = tvDown;
    this.tvSix = tvSix;
    this.tvThree = tvThree;
    this.tvTwo = tvTwo;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBuyVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root is returned detached
    // and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself, which bind requires; when
    // attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.pop_buy_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBuyVipBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow a fixed order, so if several views are absent the exception names the first
    // one in that order; for example, with tv_buy and view both missing, only tv_buy is reported.
    missingId: {
      id = R.id.ll_gmxy;
      // findChildViewById is generic, so its result is cast to LinearLayout at this assignment; a
      // view of another class under ll_gmxy causes a ClassCastException rather than the
      // missing-view exception.
      LinearLayout llGmxy = ViewBindings.findChildViewById(rootView, id);
      if (llGmxy == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_down;
      TextView tvDown = ViewBindings.findChildViewById(rootView, id);
      if (tvDown == null) {
        break missingId;
      }

      id = R.id.tv_six;
      TextView tvSix = ViewBindings.findChildViewById(rootView, id);
      if (tvSix == null) {
        break missingId;
      }

      id = R.id.tv_three;
      TextView tvThree = ViewBindings.findChildViewById(rootView, id);
      if (tvThree == null) {
        break missingId;
      }

      id = R.id.tv_two;
      TextView tvTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTwo == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast expects the layout root to be a
      // LinearLayout.
      return new PopBuyVipBinding((LinearLayout) rootView, llGmxy, tvBalance, tvBuy, tvDown, tvSix,
          tvThree, tvTwo, view);
    }
    // id always holds an R.id value, so the name resolves, in the form "package:id/entry", for
    // example "com.teltavik.bailing:id/tv_buy".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to recover from a missing view have to catch NullPointerException, the
    // type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
