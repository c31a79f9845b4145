/*
 * Binds the dialog_ios_toast_layout layout and its one bound child, the text_toast TextView. Both
 * inflate overloads end in bind, which throws a NullPointerException naming text_toast if it is
 * absent.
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

public final class DialogIosToastLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textToast;

  private DialogIosToastLayoutBinding(@NonNull LinearLayout rootView,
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
  public static DialogIosToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIosToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is done by hand below so bind gets the layout root; a true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_ios_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIosToastLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text_toast;
      // The search runs below rootView, so a root that itself carries text_toast does not count as
      // a match.
      TextView textToast = ViewBindings.findChildViewById(rootView, id);
      if (textToast == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new DialogIosToastLayoutBinding((LinearLayout) rootView, textToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
