/*
 * Holds typed references to the activity_billboard layout, a LinearLayout root containing a
 * RecyclerView and a RadioGroup. The inflate overloads inflate the layout, optionally attach it to
 * a parent, and hand the root to bind, which finds rv_find and then tab_find_layout by ID. A
 * missing view makes bind throw with its resource name instead of returning a binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityBillboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvFind;

  /**
   * Typed as RadioGroup, so callers work with it through RadioGroup methods such as checked-button
   * listeners.
   */
  @NonNull
  public final RadioGroup tabFindLayout;

  private ActivityBillboardBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvFind, @NonNull RadioGroup tabFindLayout) {
    this.rootView = rootView;
    this.rvFind = rvFind;
    this.tabFindLayout = tabFindLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_billboard, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.rv_find;
      RecyclerView rvFind = ViewBindings.findChildViewById(rootView, id);
      if (rvFind == null) {
        break missingId;
      }

      id = R.id.tab_find_layout;
      RadioGroup tabFindLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabFindLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityBillboardBinding((LinearLayout) rootView, rvFind, tabFindLayout);
    }
    // If rv_find is missing, id still equals R.id.rv_find and the second lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
