/*
 * Binds the pop_chapter_selector layout to nine required child views under a LinearLayout root,
 * among them a recycler list, an image view and several text views. The inflate overloads build
 * the tree and pass its root to bind. bind checks each id in turn and calls the private
 * constructor only if all nine are found. An instance is therefore never partly filled, because a
 * missing child makes bind throw instead of returning.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class PopChapterSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so a view of any class with id ivEmpty satisfies the lookup.
   */
  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final TextView tvAllSelect;

  /**
   * The lookup requires the view at tv_back to be an ImageView; a view of another class fails the
   * implicit cast with ClassCastException.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvBuyprice;

  @NonNull
  public final TextView tvCategory;

  private PopChapterSelectorBinding(@NonNull LinearLayout rootView, @NonNull View ivEmpty,
      @NonNull LinearLayout llNotice, @NonNull RecyclerView rvCategory,
      @NonNull TextView tvAllSelect, @NonNull ImageView tvBack, @NonNull TextView tvBalance,
      @NonNull TextView tvBuy, @NonNull TextView tvBuyprice, @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.llNotice = llNotice;
    this.rvCategory = rvCategory;
    this.tvAllSelect = tvAllSelect;
    this.tvBack = tvBack;
    this.tvBalance = tvBalance;
    this.tvBuy = tvBuy;
    this.tvBuyprice = tvBuyprice;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopChapterSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopChapterSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout root that bind needs; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pop_chapter_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopChapterSelectorBinding bind(@NonNull View rootView) {
    int id;
    // The first id that is not found ends the block, leaving id set to that id for the message
    // below.
    missingId: {
      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_notice;
      LinearLayout llNotice = ViewBindings.findChildViewById(rootView, id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.rv_category;
      // Ids are searched only among this root's descendants, so the same rv_category id used with
      // a FastScrollRecyclerView in pop_category does not interfere; here any RecyclerView is
      // accepted.
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.tv_allSelect;
      TextView tvAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvAllSelect == null) {
        break missingId;
      }

      id = R.id.tv_back;
      ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_buyprice;
      TextView tvBuyprice = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyprice == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root and runs only after all nine lookups succeed.
      return new PopChapterSelectorBinding((LinearLayout) rootView, ivEmpty, llNotice, rvCategory,
          tvAllSelect, tvBack, tvBalance, tvBuy, tvBuyprice, tvCategory);
    }
    // The resource name shows up in the message, for example "com.teltavik.bailing:id/tv_buy".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, which callers must catch if they want to
    // recover.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
