/*
 * Binds the dialog_fragment_datepacker layout, holding cancel and confirm buttons and a
 * DatePicker. bind checks the three ids in order and builds the object only when all exist;
 * otherwise it throws with the name of the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DialogFragmentDatepackerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final DatePicker dpPicker;

  private DialogFragmentDatepackerBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnConfirm, @NonNull DatePicker dpPicker) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.dpPicker = dpPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentDatepackerBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the caller must add getRoot() to a container or dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentDatepackerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; adding is done below so bind receives the layout
    // root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_datepacker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentDatepackerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // If dpPicker is absent but both buttons exist, id holds R.id.dpPicker when the block is
      // left and the exception names it.
      id = R.id.dpPicker;
      DatePicker dpPicker = ViewBindings.findChildViewById(rootView, id);
      if (dpPicker == null) {
        break missingId;
      }

      // The root is cast, not checked; a non-LinearLayout root throws ClassCastException after all
      // lookups succeed.
      return new DialogFragmentDatepackerBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          dpPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
