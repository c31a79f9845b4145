/*
 * Binds the fragment_viphead layout, a LinearLayout root with a RecyclerView and a TextView below
 * it. inflate builds the tree and passes it to bind. bind checks for both children in order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 我的会员头部
 */
public final class FragmentVipheadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvRechargeinfo;

  @NonNull
  public final TextView tvUse;

  private FragmentVipheadBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvRechargeinfo, @NonNull TextView tvUse) {
    this.rootView = rootView;
    this.rvRechargeinfo = rvRechargeinfo;
    this.tvUse = tvUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipheadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipheadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with a parent it still applies that parent's layout parameters.
    // The explicit addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_viphead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipheadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.rv_rechargeinfo;
      RecyclerView rvRechargeinfo = ViewBindings.findChildViewById(rootView, id);
      if (rvRechargeinfo == null) {
        break missingId;
      }

      // Reached only after rv_rechargeinfo was found; if tv_use is absent, id is now tv_use and
      // the message ends in id/tv_use.
      id = R.id.tv_use;
      TextView tvUse = ViewBindings.findChildViewById(rootView, id);
      if (tvUse == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root and throws ClassCastException otherwise.
      return new FragmentVipheadBinding((LinearLayout) rootView, rvRechargeinfo, tvUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
