/*
 * Wraps the allsuggest_item_list layout, which has a ConstraintLayout root, and exposes one image
 * and four text views. The root is also exposed again as clAllsuggest. The inflate overloads
 * inflate the layout and delegate to bind. bind resolves the children one by one in a fixed order
 * and throws on the first one missing, naming its ID. A binding therefore exists only when all
 * views are present, and all public fields are non-null.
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

public final class AllsuggestItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This refers to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout clAllsuggest;

  @NonNull
  public final ImageView imgAllsuggestItem;

  @NonNull
  public final TextView tvAllsuggestTab;

  @NonNull
  public final TextView tvBookAllsuggest;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBooknameAllsuggest;

  private AllsuggestItemListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAllsuggest, @NonNull ImageView imgAllsuggestItem,
      @NonNull TextView tvAllsuggestTab, @NonNull TextView tvBookAllsuggest,
      @NonNull TextView tvBookAuthor, @NonNull TextView tvBooknameAllsuggest) {
    this.rootView = rootView;
    this.clAllsuggest = clAllsuggest;
    this.imgAllsuggestItem = imgAllsuggestItem;
    this.tvAllsuggestTab = tvAllsuggestTab;
    this.tvBookAllsuggest = tvBookAllsuggest;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBooknameAllsuggest = tvBooknameAllsuggest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllsuggestItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllsuggestItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params, not for attaching; the attach is done
    // by hand below.
    View root = inflater.inflate(R.layout.allsuggest_item_list, parent, false);
    if (attachToParent) {
      // This throws if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllsuggestItemListBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      // No lookup is needed because the root is itself the clAllsuggest view. A root of another
      // type makes this cast throw ClassCastException before any child is searched.
      ConstraintLayout clAllsuggest = (ConstraintLayout) rootView;

      // Lookups run in the order image, tab, book, author, name, and id always holds the most
      // recent one. For example, if the tab and the author are both missing, the message names
      // tv_allsuggest_tab, because the search stops there.
      id = R.id.img_allsuggest_item;
      ImageView imgAllsuggestItem = ViewBindings.findChildViewById(rootView, id);
      if (imgAllsuggestItem == null) {
        break missingId;
      }

      id = R.id.tv_allsuggest_tab;
      TextView tvAllsuggestTab = ViewBindings.findChildViewById(rootView, id);
      if (tvAllsuggestTab == null) {
        break missingId;
      }

      id = R.id.tv_book_allsuggest;
      TextView tvBookAllsuggest = ViewBindings.findChildViewById(rootView, id);
      if (tvBookAllsuggest == null) {
        break missingId;
      }

      id = R.id.tv_book_author;
      TextView tvBookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvBookAuthor == null) {
        break missingId;
      }

      id = R.id.tv_bookname_allsuggest;
      TextView tvBooknameAllsuggest = ViewBindings.findChildViewById(rootView, id);
      if (tvBooknameAllsuggest == null) {
        break missingId;
      }

      // This is reached only once all five lookups have returned non-null views.
      return new AllsuggestItemListBinding((ConstraintLayout) rootView, clAllsuggest,
          imgAllsuggestItem, tvAllsuggestTab, tvBookAllsuggest, tvBookAuthor, tvBooknameAllsuggest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
