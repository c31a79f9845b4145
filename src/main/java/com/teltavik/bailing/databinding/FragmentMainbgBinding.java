/*
 * Turns the fragment_mainbg layout into an object that holds its LinearLayout root and a single
 * Material TabLayout. inflate builds the tree and passes it to bind. bind returns the binding only
 * if a TabLayout with the expected id is found under the root.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

public final class FragmentMainbgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabMainpgLayout;

  private FragmentMainbgBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabMainpgLayout) {
    this.rootView = rootView;
    this.tabMainpgLayout = tabMainpgLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainbgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainbgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; a true attachToParent with a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.fragment_mainbg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainbgBinding bind(@NonNull View rootView) {
    // With a single view there is nothing to collect, so a direct null check throws at once. Its
    // message names tab_mainpg_layout, in the form package:id/tab_mainpg_layout.
    int id = R.id.tab_mainpg_layout;
    TabLayout tabMainpgLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabMainpgLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException unless the layout's root is a LinearLayout.
    return new FragmentMainbgBinding((LinearLayout) rootView, tabMainpgLayout);
  }
}
