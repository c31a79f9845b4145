/*
 * Binds the layout R.layout.dialog_edit_filename, exposing its cancel and confirm buttons, the
 * filename EditText and the extension TextView as final fields. inflate feeds the new root to
 * bind, which checks the four ids in order and either builds the object or throws naming the first
 * absent one.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DialogEditFilenameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etFilename;

  @NonNull
  public final TextView tvFileExtension;

  private DialogEditFilenameBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull EditText etFilename,
      @NonNull TextView tvFileExtension) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etFilename = etFilename;
    this.tvFileExtension = tvFileExtension;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditFilenameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is built without LayoutParams from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditFilenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only to derive LayoutParams; adding happens below so the root, not parent,
    // is bound. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_edit_filename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditFilenameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // Lookups search only below rootView, so the btn_cancel id that other dialog bindings here
      // also use resolves to this layout's button.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_filename;
      EditText etFilename = ViewBindings.findChildViewById(rootView, id);
      if (etFilename == null) {
        break missingId;
      }

      id = R.id.tv_file_extension;
      TextView tvFileExtension = ViewBindings.findChildViewById(rootView, id);
      if (tvFileExtension == null) {
        break missingId;
      }

      // Reached only after all four views are found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new DialogEditFilenameBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          etFilename, tvFileExtension);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
