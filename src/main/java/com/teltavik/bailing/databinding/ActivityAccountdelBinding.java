/*
 * Holds typed references to the activity_accountdel layout, a LinearLayout root with two text
 * views, dialog_no and dialog_ok. The inflate overloads inflate the layout, optionally add it to a
 * parent, and hand the root to bind, which finds both views by ID in that order. If either is
 * absent, bind throws a NullPointerException carrying the missing resource name, so a binding
 * never holds a null view.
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

public final class ActivityAccountdelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogNo;

  @NonNull
  public final TextView dialogOk;

  private ActivityAccountdelBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogNo,
      @NonNull TextView dialogOk) {
    this.rootView = rootView;
    this.dialogNo = dialogNo;
    this.dialogOk = dialogOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountdelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountdelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_accountdel, parent, false);
    // With attachToParent true, parent must be non-null, since it is used directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountdelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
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

      // The cast needs the layout root to be a LinearLayout.
      return new ActivityAccountdelBinding((LinearLayout) rootView, dialogNo, dialogOk);
    }
    // If dialog_no is found but dialog_ok is not, id is dialog_ok's ID here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
