/*
 * Binds the item_file_scan layout: a LinearLayout root holding three TextViews for description,
 * filename and path. Both inflate overloads route into bind, which also serves views inflated
 * elsewhere. bind returns an instance only after every TextView is found.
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

public final class ItemFileScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView; bind fills both from one cast.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFilename;

  @NonNull
  public final TextView tvPath;

  private ItemFileScanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout main,
      @NonNull TextView tvDesc, @NonNull TextView tvFilename, @NonNull TextView tvPath) {
    this.rootView = rootView;
    this.main = main;
    this.tvDesc = tvDesc;
    this.tvFilename = tvFilename;
    this.tvPath = tvPath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still letting parent supply
    // layout parameters. The explicit addView below does the attaching and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_file_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileScanBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    missingId: {
      // main is the root itself, taken by cast with no lookup, since findChildViewById only
      // searches below rootView and never returns the root. This cast, like the one in the return,
      // throws ClassCastException for a non-LinearLayout root.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_filename;
      TextView tvFilename = ViewBindings.findChildViewById(rootView, id);
      if (tvFilename == null) {
        break missingId;
      }

      id = R.id.tv_path;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      return new ItemFileScanBinding((LinearLayout) rootView, main, tvDesc, tvFilename, tvPath);
    }
    // Resources.getResourceName turns the failed ID into a name of the form package:id/entry. For
    // example, if tv_desc and tv_filename were found but tv_path was not, the message ends in
    // id/tv_path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
