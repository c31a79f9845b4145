/*
 * Binds the details_category_pop layout: a LinearLayout root plus twelve child views of several
 * types. The children are two ConstraintLayouts, two ImageViews, three LinearLayouts, a
 * RecyclerView, three TextViews and a plain View. The inflate overloads inflate the layout and
 * hand the root to bind. bind looks up every child by id and passes all twelve to the private
 * constructor in one call. If any child is missing, it throws naming the first absent id. The
 * object only holds final references, so callers reach views through it but cannot repoint them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DetailsCategoryPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clCategorynum;

  @NonNull
  public final ConstraintLayout clQuxiao;

  @NonNull
  public final ImageView imgCat;

  @NonNull
  public final LinearLayout llCategory;

  @NonNull
  public final LinearLayout llPiliang;

  @NonNull
  public final LinearLayout llSort;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final TextView tvCat;

  @NonNull
  public final TextView tvCategorynum;

  @NonNull
  public final TextView tvJuan;

  @NonNull
  public final ImageView tvQuxiao;

  @NonNull
  public final View view;

  /**
   * The constructor is only called from bind, after every argument has been checked non-null. Its
   * parameter order must match the argument order at the return in bind.
   */
  private DetailsCategoryPopBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clCategorynum, @NonNull ConstraintLayout clQuxiao,
      @NonNull ImageView imgCat, @NonNull LinearLayout llCategory, @NonNull LinearLayout llPiliang,
      @NonNull LinearLayout llSort, @NonNull RecyclerView rvCategory, @NonNull TextView tvCat,
      @NonNull TextView tvCategorynum, @NonNull TextView tvJuan, @NonNull ImageView tvQuxiao,
      @NonNull View view) {
    this.rootView = rootView;
    this.clCategorynum = clCategorynum;
    this.clQuxiao = clQuxiao;
    this.imgCat = imgCat;
    this.llCategory = llCategory;
    this.llPiliang = llPiliang;
    this.llSort = llSort;
    this.rvCategory = rvCategory;
    this.tvCat = tvCat;
    this.tvCategorynum = tvCategorynum;
    this.tvJuan = tvJuan;
    this.tvQuxiao = tvQuxiao;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsCategoryPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsCategoryPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params. When attachToParent is true, parent must be non-null
    // because addView is called on it below.
    View root = inflater.inflate(R.layout.details_category_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsCategoryPopBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      // The twelve lookups run in a fixed order, from cl_categorynum through view, and the first
      // null ends the search. For example, a root lacking both ll_sort and tv_juan reports
      // ll_sort, since ll_sort is checked earlier.
      id = R.id.cl_categorynum;
      ConstraintLayout clCategorynum = ViewBindings.findChildViewById(rootView, id);
      if (clCategorynum == null) {
        break missingId;
      }

      id = R.id.cl_quxiao;
      ConstraintLayout clQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (clQuxiao == null) {
        break missingId;
      }

      id = R.id.img_cat;
      ImageView imgCat = ViewBindings.findChildViewById(rootView, id);
      if (imgCat == null) {
        break missingId;
      }

      id = R.id.ll_category;
      LinearLayout llCategory = ViewBindings.findChildViewById(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      id = R.id.ll_piliang;
      LinearLayout llPiliang = ViewBindings.findChildViewById(rootView, id);
      if (llPiliang == null) {
        break missingId;
      }

      id = R.id.ll_sort;
      LinearLayout llSort = ViewBindings.findChildViewById(rootView, id);
      if (llSort == null) {
        break missingId;
      }

      id = R.id.rv_category;
      // The lookup only fetches the RecyclerView reference; bind does not configure it.
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.tv_cat;
      TextView tvCat = ViewBindings.findChildViewById(rootView, id);
      if (tvCat == null) {
        break missingId;
      }

      id = R.id.tv_categorynum;
      TextView tvCategorynum = ViewBindings.findChildViewById(rootView, id);
      if (tvCategorynum == null) {
        break missingId;
      }

      id = R.id.tv_juan;
      TextView tvJuan = ViewBindings.findChildViewById(rootView, id);
      if (tvJuan == null) {
        break missingId;
      }

      id = R.id.tv_quxiao;
      // The view under tv_quxiao is assigned to an ImageView variable. It must be an ImageView or
      // a subclass, or a ClassCastException is thrown instead of the missing-view exception.
      ImageView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuxiao == null) {
        break missingId;
      }

      id = R.id.view;
      // This lookup is declared as View, so any view type under this id satisfies it.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all twelve lookups succeed. A root of another
      // type therefore fails with ClassCastException only once every child was found.
      return new DetailsCategoryPopBinding((LinearLayout) rootView, clCategorynum, clQuxiao, imgCat,
          llCategory, llPiliang, llSort, rvCategory, tvCat, tvCategorynum, tvJuan, tvQuxiao, view);
    }
    // getResourceName turns the failing numeric id into its package-qualified name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
