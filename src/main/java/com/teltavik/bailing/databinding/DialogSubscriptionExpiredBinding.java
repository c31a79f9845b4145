/*
 * Binds the dialog_subscription_expired layout: close and renew buttons and an expire-date
 * TextView. bind finds the three views in order and either builds the fixed holder or throws a
 * NullPointerException naming the first id not found.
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

public final class DialogSubscriptionExpiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnRenew;

  @NonNull
  public final TextView tvExpireDate;

  private DialogSubscriptionExpiredBinding(@NonNull LinearLayout rootView,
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
  public static DialogSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscriptionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout root; the addView below does the attaching
    // and throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.dialog_subscription_expired, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionExpiredBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      // The same btn_close, btn_renew and tv_expire_date ids are used by the expiring-soon
      // binding; lookups are scoped to rootView, so each binding finds its own layout's views.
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

      return new DialogSubscriptionExpiredBinding((LinearLayout) rootView, btnClose, btnRenew,
          tvExpireDate);
    }
    // For example, with both buttons found and tv_expire_date absent, id is R.id.tv_expire_date
    // and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
