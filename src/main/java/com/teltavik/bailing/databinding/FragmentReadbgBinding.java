/*
 * Wraps the inflated fragment_readbg layout, whose root is a LinearLayout, and holds its one
 * required child, a TabLayout. Callers reach it through inflate, which creates the view tree and
 * hands it to bind, or they call bind directly on a tree they already inflated. bind looks up the
 * tab child and throws at once if it is absent.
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

/**
 * 阅读背景页
 */
public final class FragmentReadbgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabMainpgLayout;

  private FragmentReadbgBinding(@NonNull LinearLayout rootView,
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
  public static FragmentReadbgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadbgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters.
    // Attaching happens below, and a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_readbg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadbgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tab_mainpg_layout;
      TabLayout tabMainpgLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabMainpgLayout == null) {
        break missingId;
      }

      return new FragmentReadbgBinding((LinearLayout) rootView, tabMainpgLayout);
    }
    // Only the break reaches here, so id holds the lookup that failed, e.g. tab_mainpg_layout, and
    // getResourceName turns it into a readable package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
