/*
 * Binds the dialog_white_toast_layout layout and its text_toast TextView, shaped like
 * DialogIosToastLayoutBinding. bind throws a NullPointerException naming text_toast when it cannot
 * be found under the root.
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

public final class DialogWhiteToastLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textToast;

  private DialogWhiteToastLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textToast) {
    this.rootView = rootView;
    this.textToast = textToast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWhiteToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent or attach; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWhiteToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the bound root the layout itself; a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_white_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWhiteToastLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text_toast;
      // The same text_toast id is used in the other toast layout; the lookup is scoped to
      // rootView, so each binding finds only its own.
      TextView textToast = ViewBindings.findChildViewById(rootView, id);
      if (textToast == null) {
        break missingId;
      }

      return new DialogWhiteToastLayoutBinding((LinearLayout) rootView, textToast);
    }
    // Reached only when text_toast is missing; getResourceName turns its id into the full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
