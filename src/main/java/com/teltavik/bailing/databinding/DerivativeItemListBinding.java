/*
 * Binds the derivative_item_list layout, exposing a ConstraintLayout root, an ImageView and two
 * TextViews. clDerivate is the root itself rather than a looked-up child. The inflate overloads
 * produce the root and call bind. bind resolves img_hot, tv_author and tv_title in that order,
 * then builds the binding through the private constructor. If any of those ids is absent, bind
 * throws naming the first missing one.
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

public final class DerivativeItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDerivate;

  @NonNull
  public final ImageView imgHot;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvTitle;

  private DerivativeItemListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDerivate, @NonNull ImageView imgHot, @NonNull TextView tvAuthor,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clDerivate = clDerivate;
    this.imgHot = imgHot;
    this.tvAuthor = tvAuthor;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DerivativeItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DerivativeItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, with parent supplying only layout params. Attaching is
    // done by hand and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.derivative_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DerivativeItemListBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      // clDerivate is taken from rootView before any lookup. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before any missing child is reported.
      ConstraintLayout clDerivate = (ConstraintLayout) rootView;

      id = R.id.img_hot;
      // Lookup order is img_hot, tv_author, tv_title. For example, a root lacking tv_author and
      // tv_title reports tv_author.
      ImageView imgHot = ViewBindings.findChildViewById(rootView, id);
      if (imgHot == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and clDerivate reference the same object, so the binding exposes the root under
      // two names.
      return new DerivativeItemListBinding((ConstraintLayout) rootView, clDerivate, imgHot,
          tvAuthor, tvTitle);
    }
    // The numeric id left by the break is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
