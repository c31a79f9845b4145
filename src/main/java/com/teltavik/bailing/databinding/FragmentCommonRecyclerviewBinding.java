/*
 * Turns the fragment_common_recyclerview layout into an object that holds its ConstraintLayout
 * root, an XRefreshView, a RecyclerView and an AppCompatTextView. Both inflate overloads pass the
 * tree to bind. bind finds the three children in the order refresh view, list, text, and stops at
 * the first one that is missing. Callers reach the children through the public final fields and
 * the root through getRoot.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;

public final class FragmentCommonRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RecyclerView rvCommon;

  @NonNull
  public final AppCompatTextView tvNullData;

  /**
   * Private, so instances come only from bind, after all three lookups have succeeded.
   */
  private FragmentCommonRecyclerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull XRefreshView refreshView, @NonNull RecyclerView rvCommon,
      @NonNull AppCompatTextView tvNullData) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.rvCommon = rvCommon;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, the addView below attaches
    // the root instead and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_common_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonRecyclerviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.refresh_view;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // The ids mix naming styles. refresh_view becomes the field refreshView, while rvCommon and
      // tvNullData keep their camel-case form as written.
      id = R.id.rvCommon;
      RecyclerView rvCommon = ViewBindings.findChildViewById(rootView, id);
      if (rvCommon == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      AppCompatTextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentCommonRecyclerviewBinding((ConstraintLayout) rootView, refreshView,
          rvCommon, tvNullData);
    }
    // If tvNullData alone is missing, id holds R.id.tvNullData at the break, so the exception
    // names that id and not the views found before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
