/*
 * Wraps the fragment_my_dialog layout and keeps references to five views under its
 * ConstraintLayout root: three TextViews, a LinearLayout and one plain View. inflate builds the
 * view tree and then calls bind, and bind can also be given a root inflated elsewhere. bind
 * resolves each id in turn and throws a NullPointerException naming the first one it cannot find.
 * As a result, a binding exists only when all five views are present.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class FragmentMyDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView tvContent;

  /**
   * Typed as a plain View, so only View methods are available without a cast. It is looked up by
   * R.id.view.
   */
  @NonNull
  public final View view;

  private FragmentMyDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull LinearLayout llBottom, @NonNull TextView tvContent,
      @NonNull View view) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.llBottom = llBottom;
    this.tvContent = tvContent;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView below attaches the root when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_my_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The id keeps its capital B as R.id.ll_Bottom, while the field is named llBottom.
      id = R.id.ll_Bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentMyDialogBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          llBottom, tvContent, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
