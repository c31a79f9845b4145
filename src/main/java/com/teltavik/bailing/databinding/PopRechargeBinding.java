/*
 * Binds the pop_recharge layout, whose root is a FrameLayout, to ten required typed children.
 * These are two ImageViews, a Button, a CheckBox, two LinearLayouts and four TextViews. inflate
 * creates the view tree and bind resolves each child by id in alphabetical order of field name.
 * The object is built only when all are present, so every field is non-null. A missing child ends
 * bind with a NullPointerException naming its resource.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class PopRechargeBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a FrameLayout, matching the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ImageView despite its name, so callers set a click listener on the image rather than
   * on a Button.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final CheckBox cbOrder;

  @NonNull
  public final ImageView imgVip;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llProtocol;

  @NonNull
  public final TextView tv12Months;

  @NonNull
  public final TextView tv3Months;

  @NonNull
  public final TextView tv6Months;

  @NonNull
  public final TextView tvService;

  private PopRechargeBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull Button btnPay, @NonNull CheckBox cbOrder, @NonNull ImageView imgVip,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llProtocol,
      @NonNull TextView tv12Months, @NonNull TextView tv3Months, @NonNull TextView tv6Months,
      @NonNull TextView tvService) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPay = btnPay;
    this.cbOrder = cbOrder;
    this.imgVip = imgVip;
    this.llContent = llContent;
    this.llProtocol = llProtocol;
    this.tv12Months = tv12Months;
    this.tv3Months = tv3Months;
    this.tv6Months = tv6Months;
    this.tvService = tvService;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the root then has no layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater whatever attachToParent says, then attaches manually. The given
    // parent still supplies layout params, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRechargeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup jumps past the return to the throw, with id naming the absent view. For
    // example, if cb_order is missing, btn_close and btn_pay have already been found, and the
    // message names cb_order.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.cb_order;
      CheckBox cbOrder = ViewBindings.findChildViewById(rootView, id);
      if (cbOrder == null) {
        break missingId;
      }

      id = R.id.img_vip;
      ImageView imgVip = ViewBindings.findChildViewById(rootView, id);
      if (imgVip == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_protocol;
      LinearLayout llProtocol = ViewBindings.findChildViewById(rootView, id);
      if (llProtocol == null) {
        break missingId;
      }

      // The three month TextViews are looked up in field-name order 12, 3, 6, not numeric order,
      // so a layout missing tv_3_months and tv_12_months reports tv_12_months first.
      id = R.id.tv_12_months;
      TextView tv12Months = ViewBindings.findChildViewById(rootView, id);
      if (tv12Months == null) {
        break missingId;
      }

      id = R.id.tv_3_months;
      TextView tv3Months = ViewBindings.findChildViewById(rootView, id);
      if (tv3Months == null) {
        break missingId;
      }

      id = R.id.tv_6_months;
      TextView tv6Months = ViewBindings.findChildViewById(rootView, id);
      if (tv6Months == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      // Reached only once all ten views are found. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new PopRechargeBinding((FrameLayout) rootView, btnClose, btnPay, cbOrder, imgVip,
          llContent, llProtocol, tv12Months, tv3Months, tv6Months, tvService);
    }
    // Converts the failing numeric id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
