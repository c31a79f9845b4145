/*
 * Holds typed references to the purchasebook_item layout, whose ConstraintLayout root is exposed
 * both through getRoot and as clPurchase. bind looks up two image views and four text views below
 * the root in order and throws on the first one missing, so a returned binding has every field
 * non-null.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class PurchasebookItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, not a child; bind assigns it without any lookup.
   */
  @NonNull
  public final ConstraintLayout clPurchase;

  @NonNull
  public final ImageView imgPurchaseItem;

  @NonNull
  public final ImageView jiantouFan;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvBookPurchase;

  @NonNull
  public final TextView tvBooknamePurchase;

  @NonNull
  public final TextView tvPurchaseTab;

  private PurchasebookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPurchase, @NonNull ImageView imgPurchaseItem,
      @NonNull ImageView jiantouFan, @NonNull TextView tvAuthorName,
      @NonNull TextView tvBookPurchase, @NonNull TextView tvBooknamePurchase,
      @NonNull TextView tvPurchaseTab) {
    this.rootView = rootView;
    this.clPurchase = clPurchase;
    this.imgPurchaseItem = imgPurchaseItem;
    this.jiantouFan = jiantouFan;
    this.tvAuthorName = tvAuthorName;
    this.tvBookPurchase = tvBookPurchase;
    this.tvBooknamePurchase = tvBooknamePurchase;
    this.tvPurchaseTab = tvPurchaseTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasebookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent for layout params but never lets the inflater attach; attachToParent true
   * adds the root with addView and needs a non-null parent.
   */
  @NonNull
  public static PurchasebookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.purchasebook_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, since it is cast twice, once for clPurchase and once for
   * the constructor.
   */
  @NonNull
  public static PurchasebookItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the error path reports the view whose lookup failed.
    int id;
    missingId: {
      // This cast runs before any lookup, so a wrong root type fails with ClassCastException
      // before any missing-view check.
      ConstraintLayout clPurchase = (ConstraintLayout) rootView;

      id = R.id.img_purchase_item;
      ImageView imgPurchaseItem = ViewBindings.findChildViewById(rootView, id);
      if (imgPurchaseItem == null) {
        break missingId;
      }

      id = R.id.jiantou_fan;
      ImageView jiantouFan = ViewBindings.findChildViewById(rootView, id);
      if (jiantouFan == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tv_book_purchase;
      TextView tvBookPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvBookPurchase == null) {
        break missingId;
      }

      id = R.id.tv_bookname_purchase;
      TextView tvBooknamePurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvBooknamePurchase == null) {
        break missingId;
      }

      id = R.id.tv_purchase_tab;
      TextView tvPurchaseTab = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseTab == null) {
        break missingId;
      }

      return new PurchasebookItemBinding((ConstraintLayout) rootView, clPurchase, imgPurchaseItem,
          jiantouFan, tvAuthorName, tvBookPurchase, tvBooknamePurchase, tvPurchaseTab);
    }
    // The resource name of the missing ID is appended to the exception message; for example, when
    // the tvAuthorName view is absent, the name ends in id/tvAuthorName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
