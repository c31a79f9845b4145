/*
 * Holds typed references to the two input fields and two text views of the activity_checkphone
 * layout, under its LinearLayout root. inflate builds the tree from the layout resource and passes
 * it to bind. bind looks up all four views by ID and either returns a complete binding or throws,
 * naming the first ID it could not find.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityCheckphoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edCode;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvNext;

  private ActivityCheckphoneBinding(@NonNull LinearLayout rootView, @NonNull EditText edCode,
      @NonNull EditText edEmail, @NonNull TextView tvCode, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.edCode = edCode;
    this.edEmail = edEmail;
    this.tvCode = tvCode;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckphoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_checkphone, parent, false);
    // The tree is built unattached and only then added, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckphoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order starting with ed_code, and id is overwritten before each one,
    // which lets the error path report the right view.
    missingId: {
      id = R.id.ed_code;
      EditText edCode = ViewBindings.findChildViewById(rootView, id);
      if (edCode == null) {
        break missingId;
      }

      id = R.id.ed_email;
      EditText edEmail = ViewBindings.findChildViewById(rootView, id);
      if (edEmail == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // The cast assumes the root element is a LinearLayout, matching the return type of getRoot.
      return new ActivityCheckphoneBinding((LinearLayout) rootView, edCode, edEmail, tvCode,
          tvNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
