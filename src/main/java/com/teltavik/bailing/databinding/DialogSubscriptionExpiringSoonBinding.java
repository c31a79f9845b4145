/*
 * Binds the dialog_subscription_expiring_soon layout, exposing close and renew buttons and an
 * expire-date TextView under the same field names as DialogSubscriptionExpiredBinding. bind
 * validates the three views in order and throws naming the first one missing.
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

public final class DialogSubscriptionExpiringSoonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnRenew;

  @NonNull
  public final TextView tvExpireDate;

  private DialogSubscriptionExpiringSoonBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClose, @NonNull Button btnRenew, @NonNull TextView tvExpireDate) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRenew = btnRenew;
    this.tvExpireDate = tvExpireDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscriptionExpiringSoonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscriptionExpiringSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only informs LayoutParams during inflation; the explicit addView keeps bind pointed
    // at the layout root. attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.dialog_subscription_expiring_soon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionExpiringSoonBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      // A view found under this id but not a Button throws ClassCastException on assignment
      // instead of breaking out.
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      Button btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.tv_expire_date;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed; a non-LinearLayout root throws
      // ClassCastException here.
      return new DialogSubscriptionExpiringSoonBinding((LinearLayout) rootView, btnClose, btnRenew,
          tvExpireDate);
    }
    // id names the failed lookup: if btn_close is missing, the later ids are never searched and
    // the message names btn_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
