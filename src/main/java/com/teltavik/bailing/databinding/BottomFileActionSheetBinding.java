/*
 * Binds the bottom_file_action_sheet layout to typed references: its LinearLayout root and two
 * Button children. Either inflate overload inflates the layout and passes the root to bind. bind
 * looks up each child by id, then builds the binding through the private constructor, or throws if
 * a child is absent. After construction the binding only returns these final references.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class BottomFileActionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnUploadSelected;

  private BottomFileActionSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnUploadSelected) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnUploadSelected = btnUploadSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomFileActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomFileActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and any attaching is done by hand below. Passing
    // parent still lets the inflater build layout params for the root. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.bottom_file_action_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomFileActionSheetBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // btn_cancel is looked up before btn_upload_selected, so when both are absent the exception
      // names btn_cancel.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_upload_selected;
      Button btnUploadSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadSelected == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException here.
      return new BottomFileActionSheetBinding((LinearLayout) rootView, btnCancel,
          btnUploadSelected);
    }
    // For example, if btn_cancel is found but btn_upload_selected is not, id still holds
    // btn_upload_selected at the break, and getResourceName turns it into the package-qualified
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
