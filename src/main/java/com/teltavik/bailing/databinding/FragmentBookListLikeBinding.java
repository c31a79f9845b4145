/*
 * Wraps the fragment_book_list_like layout, giving typed access to its XRefreshView, RecyclerView
 * and empty-data TextView beneath a LinearLayout root. Both inflate overloads end in bind, the
 * only caller of the private constructor, so an instance exists only when all three child ids were
 * found.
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
import com.teltavik.bailing.framework.refresh.XRefreshView;

/**
 * Binding for R.layout.fragment_book_list_like.
 */
public final class FragmentBookListLikeBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; the other fields are public final and set once in the
   * constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RecyclerView rvSpace;

  @NonNull
  public final TextView tvNullData;

  private FragmentBookListLikeBinding(@NonNull LinearLayout rootView,
      @NonNull XRefreshView refreshView, @NonNull RecyclerView rvSpace,
      @NonNull TextView tvNullData) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.rvSpace = rvSpace;
    this.tvNullData = tvNullData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookListLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookListLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent lets it supply layout parameters, while false keeps the inflater from
    // attaching. Attachment, when asked for, is the explicit addView below, which needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_book_list_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookListLikeBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching, so a break leaves id naming the view that was not
    // found. Lookups run refreshView, rvSpace, tvNullData, and the first gap stops the rest.
    missingId: {
      id = R.id.refreshView;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.rvSpace;
      RecyclerView rvSpace = ViewBindings.findChildViewById(rootView, id);
      if (rvSpace == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a LinearLayout, otherwise ClassCastException is
      // thrown here.
      return new FragmentBookListLikeBinding((LinearLayout) rootView, refreshView, rvSpace,
          tvNullData);
    }
    // Reached only through a break; the failing id's resource name becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
