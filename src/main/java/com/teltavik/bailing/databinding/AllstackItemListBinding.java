/*
 * Wraps the allstack_item_list layout, which has a ConstraintLayout root, and exposes one image
 * and four text views from it. The root is also exposed a second time as clAllstackList. The
 * inflate overloads inflate the layout and delegate to bind. bind checks the five children one
 * after another in a fixed order and reports the first one missing. A binding is built only when
 * all five are present, so every public field is non-null.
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

public final class AllstackItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, exposed under the layout's own ID name.
   */
  @NonNull
  public final ConstraintLayout clAllstackList;

  @NonNull
  public final ImageView imgAllstackItem;

  @NonNull
  public final TextView tvAllstackTab;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookInfo;

  @NonNull
  public final TextView tvBooknameAllstack;

  private AllstackItemListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAllstackList, @NonNull ImageView imgAllstackItem,
      @NonNull TextView tvAllstackTab, @NonNull TextView tvBookAuthor,
      @NonNull TextView tvBookInfo, @NonNull TextView tvBooknameAllstack) {
    this.rootView = rootView;
    this.clAllstackList = clAllstackList;
    this.imgAllstackItem = imgAllstackItem;
    this.tvAllstackTab = tvAllstackTab;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookInfo = tvBookInfo;
    this.tvBooknameAllstack = tvBooknameAllstack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllstackItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllstackItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the parent only supplies layout params; any attaching is done
    // manually afterwards.
    View root = inflater.inflate(R.layout.allstack_item_list, parent, false);
    if (attachToParent) {
      // This throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllstackItemListBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      // The root itself serves as clAllstackList, so no lookup is made for it and both fields
      // refer to one ConstraintLayout. If the root is another type, this cast throws
      // ClassCastException before any child is searched.
      ConstraintLayout clAllstackList = (ConstraintLayout) rootView;

      // The lookup order (image, tab, author, info, name) decides which ID is reported when
      // several views are missing. For example, if both the image and the name are absent, the
      // message names img_allstack_item.
      id = R.id.img_allstack_item;
      ImageView imgAllstackItem = ViewBindings.findChildViewById(rootView, id);
      if (imgAllstackItem == null) {
        break missingId;
      }

      id = R.id.tv_allstack_tab;
      TextView tvAllstackTab = ViewBindings.findChildViewById(rootView, id);
      if (tvAllstackTab == null) {
        break missingId;
      }

      id = R.id.tv_book_author;
      TextView tvBookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvBookAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_info;
      TextView tvBookInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBookInfo == null) {
        break missingId;
      }

      id = R.id.tv_bookname_allstack;
      TextView tvBooknameAllstack = ViewBindings.findChildViewById(rootView, id);
      if (tvBooknameAllstack == null) {
        break missingId;
      }

      // This is reached only after all five lookups return non-null views.
      return new AllstackItemListBinding((ConstraintLayout) rootView, clAllstackList,
          imgAllstackItem, tvAllstackTab, tvBookAuthor, tvBookInfo, tvBooknameAllstack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
