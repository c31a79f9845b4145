/*
 * Wraps the fragment_my_message layout: a FrameLayout root with an XRefreshView, a RecyclerView
 * and a TextView below it. Both inflate methods inflate the layout and pass the root to bind. bind
 * looks up the three ids in order and either builds the binding or throws a NullPointerException
 * naming the first id that is missing. The references are final and never reassigned.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;

public final class FragmentMyMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvNullData;

  private FragmentMyMessageBinding(@NonNull FrameLayout rootView,
      @NonNull XRefreshView refreshView, @NonNull RecyclerView rvList,
      @NonNull TextView tvNullData) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.rvList = rvList;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the returned root has no parent and no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up as R.id.refreshView, not the refresh_view id used by the find-book and
      // purchase-info layouts.
      id = R.id.refreshView;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      return new FragmentMyMessageBinding((FrameLayout) rootView, refreshView, rvList, tvNullData);
    }
    // Runs only after a break. For example, a missing tvNullData leaves id at R.id.tvNullData, and
    // the message ends with id/tvNullData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
