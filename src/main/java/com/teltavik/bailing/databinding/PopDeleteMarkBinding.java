/*
 * Binds the pop_delete_mark layout to six required child views under a LinearLayout root: three
 * text views, a LinearLayout and two views of any class. Either inflate overload builds the tree
 * and forwards its root to bind. bind looks up the children in a fixed order, constructs the
 * binding only when all six are found, and throws on the first one that is absent.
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

public final class PopDeleteMarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View view;

  private PopDeleteMarkBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull View ivEmpty, @NonNull LinearLayout llBottom,
      @NonNull TextView tvContent, @NonNull View view) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.ivEmpty = ivEmpty;
    this.llBottom = llBottom;
    this.tvContent = tvContent;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDeleteMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDeleteMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns the layout root that bind expects; the parent, if
    // any, only contributes layout parameters and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pop_delete_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDeleteMarkBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id holding that id; for example, if only ll_Bottom is
    // absent, btnLeft, btnRight and ivEmpty are found first and the message names ll_Bottom.
    missingId: {
      id = R.id.btnLeft;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnRight;
      TextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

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

      // The cast requires a LinearLayout root and happens only after all six lookups succeed.
      return new PopDeleteMarkBinding((LinearLayout) rootView, btnLeft, btnRight, ivEmpty,
          llBottom, tvContent, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
