/*
 * Binds the mark_item layout: a LinearLayout root with a delete image and two text views, tvInfo
 * and tvName. llMark is not looked up. bind assigns it the root itself, so llMark and getRoot()
 * return the same object. Three children are searched by id, and the first missing one ends
 * binding with an exception that names it.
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

public final class MarkItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDel;

  /**
   * This is the root view under a second name, not a child, so changes through either reference
   * act on the same view.
   */
  @NonNull
  public final LinearLayout llMark;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  private MarkItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDel,
      @NonNull LinearLayout llMark, @NonNull TextView tvInfo, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.imgDel = imgDel;
    this.llMark = llMark;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params, and the root is attached to it just when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.mark_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go img_del, tv_info, tv_name. The llMark step between them sets no id, so a
    // later break always reports a real lookup.
    missingId: {
      id = R.id.img_del;
      ImageView imgDel = ViewBindings.findChildViewById(rootView, id);
      if (imgDel == null) {
        break missingId;
      }

      // Taken from the root instead of found by id, so this step can never take the missing-view
      // exit. It does need rootView to be a LinearLayout, or the cast throws.
      LinearLayout llMark = (LinearLayout) rootView;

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

      // rootView and llMark are passed as the same LinearLayout, once as the root and once as the
      // named field.
      return new MarkItemBinding((LinearLayout) rootView, imgDel, llMark, tvInfo, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
