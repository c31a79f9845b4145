/*
 * Binds the item_file_scan_card layout, whose root is a CardView holding a multi-select ImageView
 * and five TextViews. The two inflate overloads end in bind, and bind can also wrap a card
 * inflated by other code. bind checks the six children in a fixed order and builds the binding
 * only when all are present, so every public field is non-null once an instance exists.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ItemFileScanCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgMultiSelect;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFileType;

  @NonNull
  public final TextView tvFilename;

  @NonNull
  public final TextView tvOrderNumber;

  @NonNull
  public final TextView tvPath;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ItemFileScanCardBinding(@NonNull CardView rootView, @NonNull ImageView imgMultiSelect,
      @NonNull TextView tvDesc, @NonNull TextView tvFileType, @NonNull TextView tvFilename,
      @NonNull TextView tvOrderNumber, @NonNull TextView tvPath) {
    this.rootView = rootView;
    this.imgMultiSelect = imgMultiSelect;
    this.tvDesc = tvDesc;
    this.tvFileType = tvFileType;
    this.tvFilename = tvFilename;
    this.tvOrderNumber = tvOrderNumber;
    this.tvPath = tvPath;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileScanCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileScanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given to the inflater only for layout parameters. Attaching is done by the addView
    // below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_file_scan_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileScanCardBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    // The order of these lookups decides the reported ID. If tv_file_type and tv_path are both
    // missing, the break at tv_file_type fires first, so only tv_file_type is named.
    missingId: {
      id = R.id.img_multi_select;
      ImageView imgMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgMultiSelect == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_file_type;
      TextView tvFileType = ViewBindings.findChildViewById(rootView, id);
      if (tvFileType == null) {
        break missingId;
      }

      id = R.id.tv_filename;
      TextView tvFilename = ViewBindings.findChildViewById(rootView, id);
      if (tvFilename == null) {
        break missingId;
      }

      id = R.id.tv_order_number;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      id = R.id.tv_path;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException even after all six
      // lookups have succeeded.
      return new ItemFileScanCardBinding((CardView) rootView, imgMultiSelect, tvDesc, tvFileType,
          tvFilename, tvOrderNumber, tvPath);
    }
    // id still holds the last ID tried, which is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
