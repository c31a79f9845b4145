/*
 * Binds the similarity_item layout into typed fields. inflate builds the tree and hands the root
 * to bind, which casts the root ConstraintLayout and looks up six children by id: one ImageView
 * and five TextViews. All public fields are set together or not at all, because the first absent
 * child stops bind with an exception naming its id. clSimilarity and getRoot return the same view.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class SimilarityItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same view as rootView, set from the one cast in bind.
   */
  @NonNull
  public final ConstraintLayout clSimilarity;

  @NonNull
  public final ImageView imgSimilarityItem;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookText;

  @NonNull
  public final TextView tvBookname;

  @NonNull
  public final TextView tvCollet;

  @NonNull
  public final TextView tvSimilarityTab;

  private SimilarityItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSimilarity, @NonNull ImageView imgSimilarityItem,
      @NonNull TextView tvBookAuthor, @NonNull TextView tvBookText, @NonNull TextView tvBookname,
      @NonNull TextView tvCollet, @NonNull TextView tvSimilarityTab) {
    this.rootView = rootView;
    this.clSimilarity = clSimilarity;
    this.imgSimilarityItem = imgSimilarityItem;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookText = tvBookText;
    this.tvBookname = tvBookname;
    this.tvCollet = tvCollet;
    this.tvSimilarityTab = tvSimilarityTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimilarityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimilarityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; with attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.similarity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimilarityItemBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type leaves by ClassCastException
      // and never reaches the missing-view error, which can therefore only name one of the six
      // child ids.
      ConstraintLayout clSimilarity = (ConstraintLayout) rootView;

      // Lookups go in field order. For instance, if tv_book_text and tv_collet are both absent,
      // the message names tv_book_text.
      id = R.id.img_similarity_item;
      ImageView imgSimilarityItem = ViewBindings.findChildViewById(rootView, id);
      if (imgSimilarityItem == null) {
        break missingId;
      }

      id = R.id.tv_book_author;
      TextView tvBookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvBookAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_text;
      TextView tvBookText = ViewBindings.findChildViewById(rootView, id);
      if (tvBookText == null) {
        break missingId;
      }

      id = R.id.tv_bookname;
      TextView tvBookname = ViewBindings.findChildViewById(rootView, id);
      if (tvBookname == null) {
        break missingId;
      }

      id = R.id.tv_collet;
      TextView tvCollet = ViewBindings.findChildViewById(rootView, id);
      if (tvCollet == null) {
        break missingId;
      }

      id = R.id.tv_similarity_tab;
      TextView tvSimilarityTab = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarityTab == null) {
        break missingId;
      }

      return new SimilarityItemBinding((ConstraintLayout) rootView, clSimilarity, imgSimilarityItem,
          tvBookAuthor, tvBookText, tvBookname, tvCollet, tvSimilarityTab);
    }
    // id holds the last value assigned before the break, which is the one whose lookup came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
