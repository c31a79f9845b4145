/*
 * Binds the layout_scan_loading layout: a LinearLayout root holding a progress bar and three text
 * views for the current file, the percentage and a tip. inflate creates the tree and hands it to
 * bind. bind resolves the four children in a fixed order and returns one holder with all of them,
 * or throws on the first one that is missing. Callers update the progress through the public final
 * fields, and the holder keeps no other state.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class LayoutScanLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final TextView tvCurrentFile;

  @NonNull
  public final TextView tvScanPercentage;

  @NonNull
  public final TextView tvScanTip;

  private LayoutScanLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar scanProgressBar, @NonNull TextView tvCurrentFile,
      @NonNull TextView tvScanPercentage, @NonNull TextView tvScanTip) {
    this.rootView = rootView;
    this.scanProgressBar = scanProgressBar;
    this.tvCurrentFile = tvCurrentFile;
    this.tvScanPercentage = tvScanPercentage;
    this.tvScanTip = tvScanTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below, and only on
    // request.
    View root = inflater.inflate(R.layout.layout_scan_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order progress bar, current file, percentage, tip. If tv_current_file is
    // absent, the break happens with id still set to R.id.tv_current_file, so the exception names
    // that view and the last two ids are never searched.
    missingId: {
      id = R.id.scan_progress_bar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_current_file;
      TextView tvCurrentFile = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentFile == null) {
        break missingId;
      }

      id = R.id.tv_scan_percentage;
      TextView tvScanPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvScanPercentage == null) {
        break missingId;
      }

      id = R.id.tv_scan_tip;
      TextView tvScanTip = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTip == null) {
        break missingId;
      }

      // The root is cast rather than found, so it must be a LinearLayout, or a ClassCastException
      // follows after all four children were found.
      return new LayoutScanLoadingBinding((LinearLayout) rootView, scanProgressBar, tvCurrentFile,
          tvScanPercentage, tvScanTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always names a view that the lookup above returned as
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
