/*
 * Binds the activity_buybookdetails layout: inflate creates the view tree, and bind finds the
 * XRefreshView and RecyclerView under the LinearLayout root. The binding stores both views with
 * the root, and getRoot hands the root back to whoever attaches it.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;

public final class ActivityBuybookdetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRefreshView buybookView;

  @NonNull
  public final RecyclerView rvBuybook;

  private ActivityBuybookdetailsBinding(@NonNull LinearLayout rootView,
      @NonNull XRefreshView buybookView, @NonNull RecyclerView rvBuybook) {
    this.rootView = rootView;
    this.buybookView = buybookView;
    this.rvBuybook = rvBuybook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuybookdetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuybookdetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView call below rather than by the inflater, so a null
    // parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_buybookdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuybookdetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets either failed lookup jump straight to the error path, with id still
    // set to the missing view's ID.
    missingId: {
      id = R.id.buybook_view;
      XRefreshView buybookView = ViewBindings.findChildViewById(rootView, id);
      if (buybookView == null) {
        break missingId;
      }

      id = R.id.rv_buybook;
      RecyclerView rvBuybook = ViewBindings.findChildViewById(rootView, id);
      if (rvBuybook == null) {
        break missingId;
      }

      return new ActivityBuybookdetailsBinding((LinearLayout) rootView, buybookView, rvBuybook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking rv_buybook yields a message ending in that ID's full resource
    // name, package:id/rv_buybook.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
