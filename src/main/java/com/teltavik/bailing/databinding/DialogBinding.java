/*
 * Gives typed access to the five named text views of the dialog layout. Both inflate overloads end
 * in bind, which finds each view under the root and builds the object only if all are present;
 * otherwise it throws a NullPointerException naming the first missing id. The fields never change
 * after construction.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogLine;

  @NonNull
  public final TextView dialogNo;

  @NonNull
  public final TextView dialogOk;

  @NonNull
  public final TextView tvRestinfoPopTelContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private so that bind is the only source of instances, which keeps every field non-null.
   */
  private DialogBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogLine,
      @NonNull TextView dialogNo, @NonNull TextView dialogOk,
      @NonNull TextView tvRestinfoPopTelContent, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.dialogLine = dialogLine;
    this.dialogNo = dialogNo;
    this.dialogOk = dialogOk;
    this.tvRestinfoPopTelContent = tvRestinfoPopTelContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added by hand below, so bind gets the layout's
    // root, not parent; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_line;
      TextView dialogLine = ViewBindings.findChildViewById(rootView, id);
      if (dialogLine == null) {
        break missingId;
      }

      id = R.id.dialog_no;
      TextView dialogNo = ViewBindings.findChildViewById(rootView, id);
      if (dialogNo == null) {
        break missingId;
      }

      id = R.id.dialog_ok;
      TextView dialogOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogOk == null) {
        break missingId;
      }

      id = R.id.tv_restinfo_pop_tel_content;
      TextView tvRestinfoPopTelContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRestinfoPopTelContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view passed to bind is not a LinearLayout,
      // even when all five children were found.
      return new DialogBinding((LinearLayout) rootView, dialogLine, dialogNo, dialogOk,
          tvRestinfoPopTelContent, tvTitle);
    }
    // id still holds the lookup that failed: with dialog_line and dialog_no present but dialog_ok
    // absent, the message names dialog_ok and tvTitle is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
