/*
 * Wraps the allsuggest_item_book layout, which has a LinearLayout root, and exposes an ImageView
 * and a TextView from it. The inflate overloads inflate the layout and pass the root to bind. bind
 * searches for the image first and then the text. It returns a binding only if both are found;
 * otherwise it throws, naming the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class AllsuggestItemBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgGridBook;

  @NonNull
  public final TextView txtGridBook;

  private AllsuggestItemBookBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgGridBook, @NonNull TextView txtGridBook) {
    this.rootView = rootView;
    this.imgGridBook = imgGridBook;
    this.txtGridBook = txtGridBook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllsuggestItemBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllsuggestItemBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is deliberately false, so the parent only supplies layout params; the optional add
    // comes afterwards.
    View root = inflater.inflate(R.layout.allsuggest_item_book, parent, false);
    if (attachToParent) {
      // This throws if attachToParent is true and no parent was given.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllsuggestItemBookBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      id = R.id.img_grid_book;
      ImageView imgGridBook = ViewBindings.findChildViewById(rootView, id);
      if (imgGridBook == null) {
        break missingId;
      }

      // Because id is overwritten here, a failure on this lookup reports txt_grid_book rather than
      // img_grid_book.
      id = R.id.txt_grid_book;
      TextView txtGridBook = ViewBindings.findChildViewById(rootView, id);
      if (txtGridBook == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AllsuggestItemBookBinding((LinearLayout) rootView, imgGridBook, txtGridBook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
