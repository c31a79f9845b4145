/*
 * Binds the dialog_subscription_success layout, with a close button and an expire-date TextView
 * but, unlike the expired and expiring-soon bindings, no renew button. bind needs both views under
 * the root and otherwise throws a NullPointerException naming the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DialogSubscriptionSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView tvExpireDate;

  private DialogSubscriptionSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClose, @NonNull TextView tvExpireDate) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvExpireDate = tvExpireDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscriptionSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root inflated without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscriptionSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand below, so bind always receives the layout root;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_subscription_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionSuccessBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Checked after btn_close, so a layout missing both reports btn_close.
      id = R.id.tv_expire_date;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      // Cast assumes a LinearLayout root; any other type throws ClassCastException.
      return new DialogSubscriptionSuccessBinding((LinearLayout) rootView, btnClose, tvExpireDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
