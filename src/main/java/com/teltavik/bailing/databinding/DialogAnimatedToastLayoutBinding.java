/*
 * Binds the dialog_animated_toast_layout layout, exposing its LinearLayout root, an ImageView and
 * a TextView. The inflate overloads inflate the layout and pass the root to bind. bind looks up
 * iv_hand_icon and then text_toast, and either builds the binding through the private constructor
 * or throws naming the missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DialogAnimatedToastLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHandIcon;

  @NonNull
  public final TextView textToast;

  private DialogAnimatedToastLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHandIcon, @NonNull TextView textToast) {
    this.rootView = rootView;
    this.ivHandIcon = ivHandIcon;
    this.textToast = textToast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnimatedToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnimatedToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching is done by hand and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_animated_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnimatedToastLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.iv_hand_icon;
      // iv_hand_icon is checked first, so a root missing both children reports iv_hand_icon.
      ImageView ivHandIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHandIcon == null) {
        break missingId;
      }

      id = R.id.text_toast;
      TextView textToast = ViewBindings.findChildViewById(rootView, id);
      if (textToast == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes both lookups and then throws ClassCastException
      // here.
      return new DialogAnimatedToastLayoutBinding((LinearLayout) rootView, ivHandIcon, textToast);
    }
    // For example, a root with iv_hand_icon but no text_toast leaves id set to text_toast, and
    // that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
