/*
 * Wraps the fragment_new_suggest layout: a FrameLayout root holding a RecyclerView, a
 * CustomRefreshLayout and an AppCompatTextView. inflate turns the layout resource into views and
 * hands the root to bind, and bind can also take a root inflated elsewhere. bind resolves the
 * three ids in order and throws a NullPointerException naming the first absent one, so every field
 * of a built binding is non-null.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.CustomRefreshLayout;

public final class FragmentNewSuggestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rcSuggest;

  @NonNull
  public final CustomRefreshLayout refreshView;

  @NonNull
  public final AppCompatTextView tvNullData;

  private FragmentNewSuggestBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rcSuggest, @NonNull CustomRefreshLayout refreshView,
      @NonNull AppCompatTextView tvNullData) {
    this.rootView = rootView;
    this.rcSuggest = rcSuggest;
    this.refreshView = refreshView;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params based on parent. The
    // optional addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_new_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewSuggestBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so after a break it still names the view that was not
    // found. Because rcSuggest is checked first, if both it and tvNullData are absent the message
    // names rcSuggest.
    missingId: {
      id = R.id.rcSuggest;
      RecyclerView rcSuggest = ViewBindings.findChildViewById(rootView, id);
      if (rcSuggest == null) {
        break missingId;
      }

      id = R.id.refreshView;
      CustomRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      AppCompatTextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      return new FragmentNewSuggestBinding((FrameLayout) rootView, rcSuggest, refreshView,
          tvNullData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
