/*
 * Binds the activity_file_scan layout under a RelativeLayout root, including a nested binding for
 * an included loading layout. bind resolves each required view by ID in order and wraps the
 * loading view in its own LayoutScanLoadingBinding. It reuses the root itself as the main field.
 * Any lookup that finds nothing ends in an exception naming that ID.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityFileScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final LinearLayout llScanAction;

  /**
   * Not a View but the binding of the included loading layout, through which that layout's own
   * views are reached.
   */
  @NonNull
  public final LayoutScanLoadingBinding loadingView;

  @NonNull
  public final ListView lvResult;

  /**
   * Holds the same object as rootView; bind assigns it by casting the root, not by a lookup.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvFile;

  private ActivityFileScanBinding(@NonNull RelativeLayout rootView, @NonNull Button btnScan,
      @NonNull LinearLayout llScanAction, @NonNull LayoutScanLoadingBinding loadingView,
      @NonNull ListView lvResult, @NonNull RelativeLayout main,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvFile) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.llScanAction = llScanAction;
    this.loadingView = loadingView;
    this.lvResult = lvResult;
    this.main = main;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvFile = tvFile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only informs layout params; addView below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_file_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so the error path can name whichever view was missing
    // first.
    missingId: {
      id = R.id.btn_scan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.ll_scan_action;
      LinearLayout llScanAction = ViewBindings.findChildViewById(rootView, id);
      if (llScanAction == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // Found as a plain View and then handed to LayoutScanLoadingBinding.bind to produce the
      // nested binding stored in loadingView.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      LayoutScanLoadingBinding binding_loadingView = LayoutScanLoadingBinding.bind(loadingView);

      id = R.id.lv_result;
      ListView lvResult = ViewBindings.findChildViewById(rootView, id);
      if (lvResult == null) {
        break missingId;
      }

      // main is taken by casting rootView rather than by searching. id is left untouched, so a
      // failure at the next step still reports swipe_refresh_layout.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_file;
      TextView tvFile = ViewBindings.findChildViewById(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      return new ActivityFileScanBinding((RelativeLayout) rootView, btnScan, llScanAction,
          binding_loadingView, lvResult, main, swipeRefreshLayout, tvFile);
    }
    // For example, if tv_file is absent, id still holds R.id.tv_file and the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
