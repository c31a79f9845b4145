/*
 * Binds the item_stack_title layout, whose single required child is the TextView tvDimension under
 * a LinearLayout root.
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

/**
 * Binding for R.layout.item_stack_title.
 */
public final class ItemStackTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDimension;

  private ItemStackTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDimension) {
    this.rootView = rootView;
    this.tvDimension = tvDimension;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStackTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStackTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; parent only shapes layout parameters until the
    // optional addView below.
    View root = inflater.inflate(R.layout.item_stack_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStackTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one lookup, any failure necessarily reports the tvDimension id.
      id = R.id.tvDimension;
      TextView tvDimension = ViewBindings.findChildViewById(rootView, id);
      if (tvDimension == null) {
        break missingId;
      }

      // Constructed only after the lookup succeeds; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ItemStackTitleBinding((LinearLayout) rootView, tvDimension);
    }
    // Builds the exception text from the resource name of the id left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
