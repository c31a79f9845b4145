/*
 * Binds the manage_book_item layout: a LinearLayout root with eight required children. Two are
 * containers or images: btnDelete, imgManageBook and imgXuan are ImageViews, and flItem is a
 * FrameLayout. The rest, imgFileType, ivStatus, tvJindu and txtManageBook, are declared TextViews.
 * inflate creates the tree and bind resolves all eight ids in the order of the fields. bind
 * returns a holder only when every one is present; otherwise it throws with the name of the first
 * missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ManageBookItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final FrameLayout flItem;

  /**
   * Declared as a TextView, so callers set text on it. The view with this id in the layout must be
   * a TextView, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView imgFileType;

  @NonNull
  public final ImageView imgManageBook;

  @NonNull
  public final ImageView imgXuan;

  /**
   * Also a TextView field, under the same rule as imgFileType: the layout's view with this id must
   * be a TextView.
   */
  @NonNull
  public final TextView ivStatus;

  @NonNull
  public final TextView tvJindu;

  @NonNull
  public final TextView txtManageBook;

  private ManageBookItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
      @NonNull FrameLayout flItem, @NonNull TextView imgFileType, @NonNull ImageView imgManageBook,
      @NonNull ImageView imgXuan, @NonNull TextView ivStatus, @NonNull TextView tvJindu,
      @NonNull TextView txtManageBook) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.flItem = flItem;
    this.imgFileType = imgFileType;
    this.imgManageBook = imgManageBook;
    this.imgXuan = imgXuan;
    this.ivStatus = ivStatus;
    this.tvJindu = tvJindu;
    this.txtManageBook = txtManageBook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to the explicit addView step so
    // that it happens just when asked.
    View root = inflater.inflate(R.layout.manage_book_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageBookItemBinding bind(@NonNull View rootView) {
    int id;
    // There are eight lookups in declared order. If btn_delete and tv_jindu were both missing,
    // only btn_delete would be reported, since the first break ends the search.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.fl_item;
      FrameLayout flItem = ViewBindings.findChildViewById(rootView, id);
      if (flItem == null) {
        break missingId;
      }

      id = R.id.img_file_type;
      TextView imgFileType = ViewBindings.findChildViewById(rootView, id);
      if (imgFileType == null) {
        break missingId;
      }

      id = R.id.img_manage_book;
      ImageView imgManageBook = ViewBindings.findChildViewById(rootView, id);
      if (imgManageBook == null) {
        break missingId;
      }

      id = R.id.img_xuan;
      ImageView imgXuan = ViewBindings.findChildViewById(rootView, id);
      if (imgXuan == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      TextView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tv_jindu;
      TextView tvJindu = ViewBindings.findChildViewById(rootView, id);
      if (tvJindu == null) {
        break missingId;
      }

      id = R.id.txt_manage_book;
      TextView txtManageBook = ViewBindings.findChildViewById(rootView, id);
      if (txtManageBook == null) {
        break missingId;
      }

      // All eight children were found. Only now is the root cast to LinearLayout and the holder
      // built.
      return new ManageBookItemBinding((LinearLayout) rootView, btnDelete, flItem, imgFileType,
          imgManageBook, imgXuan, ivStatus, tvJindu, txtManageBook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the lookup that returned null, so the message names exactly that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
