/*
 * Binds the item_order layout, a LinearLayout root with TextViews for an order title and a
 * suggestion. The inflate overloads delegate to bind, and bind builds the binding only when both
 * TextViews are found below the root.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Aliases rootView; both fields hold the one LinearLayout cast in bind.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvOrderTitle;

  @NonNull
  public final TextView tvSuggest;

  private ItemOrderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull TextView tvOrderTitle, @NonNull TextView tvSuggest) {
    this.rootView = rootView;
    this.root = root;
    this.tvOrderTitle = tvOrderTitle;
    this.tvSuggest = tvSuggest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false, so the result is not attached to anything.
   */
  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, only supplies layout parameters. Attaching happens in the addView below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    missingId: {
      LinearLayout root = (LinearLayout) rootView;

      // tv_order_title is checked before tv_suggest, so when both are missing only tv_order_title
      // appears in the exception message.
      id = R.id.tv_order_title;
      TextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTitle == null) {
        break missingId;
      }

      id = R.id.tv_suggest;
      TextView tvSuggest = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggest == null) {
        break missingId;
      }

      return new ItemOrderBinding((LinearLayout) rootView, root, tvOrderTitle, tvSuggest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
