/*
 * Binds the category_item layout, exposing its LinearLayout root, a plain View line and two
 * TextViews. llItem is not looked up: it is the root view itself under a second name. The inflate
 * overloads produce the root and delegate to bind. bind resolves img_line, tv_info and tv_name,
 * then builds the binding through the private constructor. If any of those three ids is absent,
 * bind throws naming it.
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

public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View imgLine;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  private CategoryItemBinding(@NonNull LinearLayout rootView, @NonNull View imgLine,
      @NonNull LinearLayout llItem, @NonNull TextView tvInfo, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.imgLine = imgLine;
    this.llItem = llItem;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      // img_line is declared as View, so any view type under that id is accepted.
      id = R.id.img_line;
      View imgLine = ViewBindings.findChildViewById(rootView, id);
      if (imgLine == null) {
        break missingId;
      }

      // llItem is assigned from rootView with no lookup, so it cannot cause a break. It only fails
      // by ClassCastException when the root is not a LinearLayout.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // rootView and llItem refer to the same object, so changes made through either field affect
      // the same view.
      return new CategoryItemBinding((LinearLayout) rootView, imgLine, llItem, tvInfo, tvName);
    }
    // For example, a root that has img_line and tv_info but lacks tv_name breaks with id equal to
    // tv_name, and the message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
