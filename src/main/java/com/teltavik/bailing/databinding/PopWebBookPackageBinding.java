/*
 * Holds typed references to the pop_web_book_package layout, a FrameLayout containing a close
 * image, a purchase button, a checkbox, a protocol row, three package rows with three price text
 * views, and two further text views. inflate builds the layout and hands the root to bind, which
 * looks up the twelve children in a fixed order and throws a NullPointerException naming the first
 * one absent. A returned binding therefore has every field set; the class only stores the views
 * and attaches no listeners.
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

public final class PopWebBookPackageBinding implements ViewBinding {
  /**
   * Top-level FrameLayout returned by getRoot; bind casts the given root to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final CheckBox cbOrder;

  @NonNull
  public final LinearLayout llProtocol;

  /**
   * package1 to package3 correspond by number to tvPackage1Price to tvPackage3Price, but each is
   * looked up separately from the root, not inside its row.
   */
  @NonNull
  public final LinearLayout package1;

  @NonNull
  public final LinearLayout package2;

  @NonNull
  public final LinearLayout package3;

  @NonNull
  public final TextView tvPackage1Price;

  @NonNull
  public final TextView tvPackage2Price;

  @NonNull
  public final TextView tvPackage3Price;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvUsageGuide;

  /**
   * Only bind calls this, after every view has passed its null check.
   */
  private PopWebBookPackageBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull Button btnPurchase, @NonNull CheckBox cbOrder, @NonNull LinearLayout llProtocol,
      @NonNull LinearLayout package1, @NonNull LinearLayout package2,
      @NonNull LinearLayout package3, @NonNull TextView tvPackage1Price,
      @NonNull TextView tvPackage2Price, @NonNull TextView tvPackage3Price,
      @NonNull TextView tvService, @NonNull TextView tvUsageGuide) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPurchase = btnPurchase;
    this.cbOrder = cbOrder;
    this.llProtocol = llProtocol;
    this.package1 = package1;
    this.package2 = package2;
    this.package3 = package3;
    this.tvPackage1Price = tvPackage1Price;
    this.tvPackage2Price = tvPackage2Price;
    this.tvPackage3Price = tvPackage3Price;
    this.tvService = tvService;
    this.tvUsageGuide = tvUsageGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWebBookPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent goes to the inflater for layout params while attach stays false; the root is added by
   * addView only when attachToParent is true, so a null parent must come with false.
   */
  @NonNull
  public static PopWebBookPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_web_book_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root of any class other than FrameLayout fails at the cast in the final return, which runs
   * only after all lookups have passed.
   */
  @NonNull
  public static PopWebBookPackageBinding bind(@NonNull View rootView) {
    // Records the ID being looked up; after a break it still holds the ID that came back null.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.cb_order;
      CheckBox cbOrder = ViewBindings.findChildViewById(rootView, id);
      if (cbOrder == null) {
        break missingId;
      }

      id = R.id.ll_protocol;
      LinearLayout llProtocol = ViewBindings.findChildViewById(rootView, id);
      if (llProtocol == null) {
        break missingId;
      }

      // Resource IDs package_1 to package_3 map to fields package1 to package3.
      id = R.id.package_1;
      LinearLayout package1 = ViewBindings.findChildViewById(rootView, id);
      if (package1 == null) {
        break missingId;
      }

      id = R.id.package_2;
      LinearLayout package2 = ViewBindings.findChildViewById(rootView, id);
      if (package2 == null) {
        break missingId;
      }

      id = R.id.package_3;
      LinearLayout package3 = ViewBindings.findChildViewById(rootView, id);
      if (package3 == null) {
        break missingId;
      }

      id = R.id.tv_package_1_price;
      TextView tvPackage1Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPackage1Price == null) {
        break missingId;
      }

      id = R.id.tv_package_2_price;
      TextView tvPackage2Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPackage2Price == null) {
        break missingId;
      }

      id = R.id.tv_package_3_price;
      TextView tvPackage3Price = ViewBindings.findChildViewById(rootView, id);
      if (tvPackage3Price == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tv_usage_guide;
      TextView tvUsageGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageGuide == null) {
        break missingId;
      }

      return new PopWebBookPackageBinding((FrameLayout) rootView, btnClose, btnPurchase, cbOrder,
          llProtocol, package1, package2, package3, tvPackage1Price, tvPackage2Price,
          tvPackage3Price, tvService, tvUsageGuide);
    }
    // For example, if cb_order is absent the block is left there with id set to R.id.cb_order, and
    // the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
