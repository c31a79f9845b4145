/*
 * Wraps the fragment_purchaseinfo layout: a ConstraintLayout root holding an XRefreshView, a
 * RecyclerView and a TextView. inflate and bind follow one path: the layout is inflated and
 * optionally added to a parent. bind then resolves the three ids in order and either builds the
 * binding or throws a NullPointerException naming the first id it could not find. All references
 * are final once set.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;

public final class FragmentPurchaseinfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RecyclerView rvRechargeinfo;

  @NonNull
  public final TextView tvNullData;

  private FragmentPurchaseinfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull XRefreshView refreshView, @NonNull RecyclerView rvRechargeinfo,
      @NonNull TextView tvNullData) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.rvRechargeinfo = rvRechargeinfo;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchaseinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchaseinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching, if requested, happens through addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_purchaseinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchaseinfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This layout uses the snake_case refresh_view id for its XRefreshView. The list and the
      // empty-data text use rv_rechargeinfo and tvNullData.
      id = R.id.refresh_view;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.rv_rechargeinfo;
      RecyclerView rvRechargeinfo = ViewBindings.findChildViewById(rootView, id);
      if (rvRechargeinfo == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentPurchaseinfoBinding((ConstraintLayout) rootView, refreshView,
          rvRechargeinfo, tvNullData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
