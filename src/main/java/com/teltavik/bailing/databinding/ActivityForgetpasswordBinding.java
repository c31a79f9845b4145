/*
 * Wraps the activity_forgetpassword layout, giving typed access to two password EditTexts, two
 * ImageViews and a TextView under a LinearLayout root. inflate builds the tree and calls bind.
 * bind finds all five views by ID and builds the binding, or throws naming the first missing ID.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityForgetpasswordBinding implements ViewBinding {
  /**
   * Root LinearLayout; callers get it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edPasswordOne;

  @NonNull
  public final EditText edPasswordTwo;

  @NonNull
  public final ImageView imgShowOne;

  @NonNull
  public final ImageView imgShowTwo;

  @NonNull
  public final TextView tvOk;

  private ActivityForgetpasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edPasswordOne, @NonNull EditText edPasswordTwo,
      @NonNull ImageView imgShowOne, @NonNull ImageView imgShowTwo, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.edPasswordOne = edPasswordOne;
    this.edPasswordTwo = edPasswordTwo;
    this.imgShowOne = imgShowOne;
    this.imgShowTwo = imgShowTwo;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView call below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_forgetpassword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetpasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its ID in id before searching, so after a break id identifies the view
    // that was not found.
    missingId: {
      id = R.id.ed_password_one;
      EditText edPasswordOne = ViewBindings.findChildViewById(rootView, id);
      if (edPasswordOne == null) {
        break missingId;
      }

      id = R.id.ed_password_two;
      EditText edPasswordTwo = ViewBindings.findChildViewById(rootView, id);
      if (edPasswordTwo == null) {
        break missingId;
      }

      id = R.id.img_show_one;
      ImageView imgShowOne = ViewBindings.findChildViewById(rootView, id);
      if (imgShowOne == null) {
        break missingId;
      }

      // img_show_two is checked only after img_show_one, so lookup order decides which missing
      // view the message names.
      id = R.id.img_show_two;
      ImageView imgShowTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgShowTwo == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with any other root type fails here.
      return new ActivityForgetpasswordBinding((LinearLayout) rootView, edPasswordOne,
          edPasswordTwo, imgShowOne, imgShowTwo, tvOk);
    }
    // Example: a layout without tv_ok gives Missing required view with ID: followed by its full
    // resource name, like package:id/tv_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
