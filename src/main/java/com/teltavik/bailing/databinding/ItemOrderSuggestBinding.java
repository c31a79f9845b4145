/*
 * Binds the item_order_suggest layout: a LinearLayout root with two TextViews, an order title and
 * a suggestion. Both inflate overloads lead into bind, which returns the binding only after
 * finding both TextViews below the root.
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

public final class ItemOrderSuggestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOrderTitle;

  @NonNull
  public final TextView tvSuggest;

  /**
   * Reached only from bind, so neither TextView argument is null.
   */
  private ItemOrderSuggestBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOrderTitle,
      @NonNull TextView tvSuggest) {
    this.rootView = rootView;
    this.tvOrderTitle = tvOrderTitle;
    this.tvSuggest = tvSuggest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only shapes the layout parameters. The addView below attaches
    // on request and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_order_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderSuggestBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    missingId: {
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

      // Unlike the children, the root is only cast, not looked up; a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ItemOrderSuggestBinding((LinearLayout) rootView, tvOrderTitle, tvSuggest);
    }
    // id holds the ID whose lookup returned null: tv_order_title if that one failed, else
    // tv_suggest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
