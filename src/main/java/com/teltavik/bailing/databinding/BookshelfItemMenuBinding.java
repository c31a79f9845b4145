/*
 * Wraps the bookshelf_item_menu layout, a LinearLayout root holding one TextView, and exposes that
 * TextView as a final field. Inflation flows through the inflate overloads into bind. bind finds
 * the text view by ID or throws, naming the missing ID.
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

public final class BookshelfItemMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtBookshelfTab;

  private BookshelfItemMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtBookshelfTab) {
    this.rootView = rootView;
    this.txtBookshelfTab = txtBookshelfTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookshelfItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent but told not to attach, so only layout params are taken
    // from it; attaching follows below.
    View root = inflater.inflate(R.layout.bookshelf_item_menu, parent, false);
    if (attachToParent) {
      // This throws if a null parent is paired with attachToParent set to true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfItemMenuBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      id = R.id.txt_bookshelf_tab;
      TextView txtBookshelfTab = ViewBindings.findChildViewById(rootView, id);
      if (txtBookshelfTab == null) {
        break missingId;
      }

      // The root has to be a LinearLayout, or this cast throws ClassCastException.
      return new BookshelfItemMenuBinding((LinearLayout) rootView, txtBookshelfTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
