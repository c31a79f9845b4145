/*
 * Binds the fragment_recently layout, a ConstraintLayout root holding an XRefreshView, a
 * RecyclerView and a TextView. inflate builds the tree and passes it to bind. bind fetches the
 * three children in a fixed order and builds the binding only when all are present, so callers may
 * use every public field without null checks.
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

/**
 * 最近阅读
 */
public final class FragmentRecentlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XRefreshView recentlyView;

  @NonNull
  public final RecyclerView rvRecently;

  @NonNull
  public final TextView tvNullData;

  private FragmentRecentlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull XRefreshView recentlyView, @NonNull RecyclerView rvRecently,
      @NonNull TextView tvNullData) {
    this.rootView = rootView;
    this.recentlyView = recentlyView;
    this.rvRecently = rvRecently;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the step below, so the inflater gets false even when attachToParent is
    // true. The parent, if given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_recently, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentlyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id names the missing view. Lookups
      // stop at the first absence: if rv_recently is missing, tvNullData is never searched and the
      // message ends in id/rv_recently.
      id = R.id.recently_view;
      XRefreshView recentlyView = ViewBindings.findChildViewById(rootView, id);
      if (recentlyView == null) {
        break missingId;
      }

      id = R.id.rv_recently;
      RecyclerView rvRecently = ViewBindings.findChildViewById(rootView, id);
      if (rvRecently == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type would throw
      // ClassCastException here.
      return new FragmentRecentlyBinding((ConstraintLayout) rootView, recentlyView, rvRecently,
          tvNullData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
