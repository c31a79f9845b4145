/*
 * Wraps the fragment_portrait layout: a LinearLayout root holding a RecyclerView and a TextView.
 * The inflate methods build the view tree and pass its root to bind. bind looks up rvPortrait,
 * then tv_use, and throws a NullPointerException naming the first missing id, so a binding is only
 * created when both views exist.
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

public final class FragmentPortraitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPortrait;

  @NonNull
  public final TextView tvUse;

  private FragmentPortraitBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPortrait, @NonNull TextView tvUse) {
    this.rootView = rootView;
    this.rvPortrait = rvPortrait;
    this.tvUse = tvUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The view is attached by addView below when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortraitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvPortrait;
      RecyclerView rvPortrait = ViewBindings.findChildViewById(rootView, id);
      if (rvPortrait == null) {
        break missingId;
      }

      id = R.id.tv_use;
      TextView tvUse = ViewBindings.findChildViewById(rootView, id);
      if (tvUse == null) {
        break missingId;
      }

      return new FragmentPortraitBinding((LinearLayout) rootView, rvPortrait, tvUse);
    }
    // Runs only after a break, and id still holds the failed lookup: for example, R.id.tv_use when
    // the TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
