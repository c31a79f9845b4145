/*
 * Binds the item_order_2 layout: a LinearLayout root with three TextViews for title, range and
 * price. Both inflate overloads end in bind, which also wraps a view inflated elsewhere. The root
 * is exposed twice, through getRoot and through the root field.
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

public final class ItemOrder2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same LinearLayout as rootView, assigned from a single cast in bind.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after each child lookup has returned non-null.
   */
  private ItemOrder2Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull TextView tvPrice, @NonNull TextView tvRange, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.root = root;
    this.tvPrice = tvPrice;
    this.tvRange = tvRange;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrder2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrder2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout parameters here. Attachment is left to the addView below, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_order_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrder2Binding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    missingId: {
      // The root is not looked up, because findChildViewById searches only below it, so a cast is
      // used instead. The cast throws ClassCastException for a root of another type.
      LinearLayout root = (LinearLayout) rootView;

      // Lookup order is price, range, title. With tv_price found and tv_range missing, the message
      // names tv_range, and tv_title is never searched.
      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_range;
      TextView tvRange = ViewBindings.findChildViewById(rootView, id);
      if (tvRange == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemOrder2Binding((LinearLayout) rootView, root, tvPrice, tvRange, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
