/*
 * Binds the pop_category layout, whose root is a FrameLayout, to eleven required child views: two
 * image views, two recycler lists and several text views among them. Both inflate overloads
 * produce the root and forward it to bind. bind finds each child by id in a fixed order and
 * constructs the binding only if none is missing. The private constructor is the only way to
 * create an instance, and bind reaches it only on full success, so every field of a returned
 * instance refers to a found view.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.FastScrollRecyclerView;

public final class PopCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout clLayout;

  @NonNull
  public final ImageView imgBookCover;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llCategory;

  @NonNull
  public final FastScrollRecyclerView rvCategory;

  @NonNull
  public final RecyclerView rvMark;

  @NonNull
  public final AppCompatTextView tvBookmark;

  @NonNull
  public final AppCompatTextView tvCategory;

  @NonNull
  public final TextView tvCategorynum;

  @NonNull
  public final TextView tvName;

  private PopCategoryBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout clLayout,
      @NonNull ImageView imgBookCover, @NonNull ImageView ivBack, @NonNull View line,
      @NonNull LinearLayout llCategory, @NonNull FastScrollRecyclerView rvCategory,
      @NonNull RecyclerView rvMark, @NonNull AppCompatTextView tvBookmark,
      @NonNull AppCompatTextView tvCategory, @NonNull TextView tvCategorynum,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.imgBookCover = imgBookCover;
    this.ivBack = ivBack;
    this.line = line;
    this.llCategory = llCategory;
    this.rvCategory = rvCategory;
    this.rvMark = rvMark;
    this.tvBookmark = tvBookmark;
    this.tvCategory = tvCategory;
    this.tvCategorynum = tvCategorynum;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument overload with no parent, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent, if given, only supplies layout parameters.
    // Attachment is done separately so bind always receives the layout's own root, and
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.pop_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The block label is a jump target: each failed lookup breaks out with id set to the id being
    // searched for, and the code after the block turns that id into an exception.
    missingId: {
      id = R.id.clLayout;
      LinearLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.img_book_cover;
      ImageView imgBookCover = ViewBindings.findChildViewById(rootView, id);
      if (imgBookCover == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_category;
      LinearLayout llCategory = ViewBindings.findChildViewById(rootView, id);
      if (llCategory == null) {
        break missingId;
      }

      id = R.id.rv_category;
      // The view under rv_category must be the app's FastScrollRecyclerView or a subclass; for a
      // plain RecyclerView, the lookup's implicit cast throws ClassCastException.
      FastScrollRecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rv_mark;
      RecyclerView rvMark = ViewBindings.findChildViewById(rootView, id);
      if (rvMark == null) {
        break missingId;
      }

      id = R.id.tv_bookmark;
      // Typed as AppCompatTextView, so a view at tv_bookmark that is not an AppCompatTextView
      // fails the implicit cast, whereas tv_categorynum and tv_name accept any TextView.
      AppCompatTextView tvBookmark = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmark == null) {
        break missingId;
      }

      id = R.id.tv_category;
      AppCompatTextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_categorynum;
      TextView tvCategorynum = ViewBindings.findChildViewById(rootView, id);
      if (tvCategorynum == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Only reached after all eleven lookups succeed; the cast requires the layout root to be a
      // FrameLayout.
      return new PopCategoryBinding((FrameLayout) rootView, clLayout, imgBookCover, ivBack, line,
          llCategory, rvCategory, rvMark, tvBookmark, tvCategory, tvCategorynum, tvName);
    }
    // Resolves the failed id to its resource name so the message says which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
