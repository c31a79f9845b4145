/*
 * Wraps the book_role_item layout, which has a LinearLayout root, and exposes two TextViews:
 * tvName and tvRole. The inflate overloads inflate the layout and pass the root to bind. bind
 * looks up tvName before tvRole and throws on the first one not found, with that view's ID in the
 * message.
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

public final class BookRoleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRole;

  private BookRoleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull TextView tvRole) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvRole = tvRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookRoleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookRoleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only shapes layout params; adding the root is handled by
    // the next check.
    View root = inflater.inflate(R.layout.book_role_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookRoleItemBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // If tv_name is found but tv_role is not, id now holds tv_role, so the message names
      // tv_role.
      id = R.id.tv_role;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for a root of any other type.
      return new BookRoleItemBinding((LinearLayout) rootView, tvName, tvRole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
