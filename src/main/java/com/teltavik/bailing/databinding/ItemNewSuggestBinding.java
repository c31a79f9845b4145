/*
 * Binds the item_new_suggest layout, a LinearLayout root holding fourteen looked-up children: a
 * FrameLayout, an ImageView, a RecyclerView, a TagViewGroup and ten TextViews. Either inflate
 * overload builds the view tree and passes it to bind. bind resolves each id in one fixed order
 * and then constructs the object, or throws naming the first id it could not find. Every field is
 * final and assigned only in the private constructor, after all fourteen lookups have been checked
 * for null, so each looked-up child field of a returned instance is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.TagViewGroup;

/**
 * Binding for R.layout.item_new_suggest.
 */
public final class ItemNewSuggestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout clBook;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final RecyclerView rvBookImgs;

  /**
   * Typed as the app's TagViewGroup widget, so the view carrying this id in the layout must be
   * that class or a subclass of it.
   */
  @NonNull
  public final TagViewGroup tabRadioGroup;

  @NonNull
  public final TextView tvBookStatus;

  @NonNull
  public final TextView tvBookSynopsis;

  @NonNull
  public final TextView tvBookTitle;

  @NonNull
  public final TextView tvDimension;

  @NonNull
  public final TextView tvDimensionIntro;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNullData;

  @NonNull
  public final TextView tvTopPost;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final TextView tvWriter;

  private ItemNewSuggestBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout clBook,
      @NonNull ImageView ivTop, @NonNull RecyclerView rvBookImgs,
      @NonNull TagViewGroup tabRadioGroup, @NonNull TextView tvBookStatus,
      @NonNull TextView tvBookSynopsis, @NonNull TextView tvBookTitle,
      @NonNull TextView tvDimension, @NonNull TextView tvDimensionIntro, @NonNull TextView tvMore,
      @NonNull TextView tvNullData, @NonNull TextView tvTopPost, @NonNull TextView tvWordCount,
      @NonNull TextView tvWriter) {
    this.rootView = rootView;
    this.clBook = clBook;
    this.ivTop = ivTop;
    this.rvBookImgs = rvBookImgs;
    this.tabRadioGroup = tabRadioGroup;
    this.tvBookStatus = tvBookStatus;
    this.tvBookSynopsis = tvBookSynopsis;
    this.tvBookTitle = tvBookTitle;
    this.tvDimension = tvDimension;
    this.tvDimensionIntro = tvDimensionIntro;
    this.tvMore = tvMore;
    this.tvNullData = tvNullData;
    this.tvTopPost = tvTopPost;
    this.tvWordCount = tvWordCount;
    this.tvWriter = tvWriter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the caller to add getRoot to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given only for layout parameters; false stops the inflater from adding the
    // view, since attaching is done by the branch below.
    View root = inflater.inflate(R.layout.item_new_suggest, parent, false);
    // With attachToParent true, parent must not be null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewSuggestBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip the constructor call and fall to the error path
    // with id still holding the failed resource id. Lookups run from clBook to tvWriter, so if
    // several views are missing only the earliest in that order is reported.
    missingId: {
      id = R.id.clBook;
      // The generic lookup result is assigned to FrameLayout, so a view with this id but an
      // unrelated class raises ClassCastException here instead of taking the break.
      FrameLayout clBook = ViewBindings.findChildViewById(rootView, id);
      if (clBook == null) {
        break missingId;
      }

      id = R.id.ivTop;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.rvBookImgs;
      RecyclerView rvBookImgs = ViewBindings.findChildViewById(rootView, id);
      if (rvBookImgs == null) {
        break missingId;
      }

      id = R.id.tabRadioGroup;
      TagViewGroup tabRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabRadioGroup == null) {
        break missingId;
      }

      id = R.id.tvBookStatus;
      TextView tvBookStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBookStatus == null) {
        break missingId;
      }

      id = R.id.tvBookSynopsis;
      TextView tvBookSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvBookSynopsis == null) {
        break missingId;
      }

      id = R.id.tvBookTitle;
      TextView tvBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle == null) {
        break missingId;
      }

      id = R.id.tvDimension;
      TextView tvDimension = ViewBindings.findChildViewById(rootView, id);
      if (tvDimension == null) {
        break missingId;
      }

      id = R.id.tvDimensionIntro;
      TextView tvDimensionIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvDimensionIntro == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      id = R.id.tvTopPost;
      TextView tvTopPost = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPost == null) {
        break missingId;
      }

      id = R.id.tvWordCount;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.tvWriter;
      TextView tvWriter = ViewBindings.findChildViewById(rootView, id);
      if (tvWriter == null) {
        break missingId;
      }

      // All fourteen lookups succeeded; the root cast further requires the layout's top element to
      // be a LinearLayout.
      return new ItemNewSuggestBinding((LinearLayout) rootView, clBook, ivTop, rvBookImgs,
          tabRadioGroup, tvBookStatus, tvBookSynopsis, tvBookTitle, tvDimension, tvDimensionIntro,
          tvMore, tvNullData, tvTopPost, tvWordCount, tvWriter);
    }
    // getResourceName yields the package-qualified name of the failed id, which is appended to the
    // fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
