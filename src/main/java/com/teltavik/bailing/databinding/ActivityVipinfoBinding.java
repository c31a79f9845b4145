/*
 * Wraps the activity_vipinfo layout, which has a LinearLayout root, and exposes a TabLayout and a
 * ViewPager found inside it. The inflate overloads inflate the layout and then defer to bind. bind
 * looks up the two children in a fixed order and stops at the first one it cannot find. Because of
 * this, a returned binding always holds both views.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

public final class ActivityVipinfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabVipLayout;

  @NonNull
  public final ViewPager viewVipPager;

  private ActivityVipinfoBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabVipLayout, @NonNull ViewPager viewVipPager) {
    this.rootView = rootView;
    this.tabVipLayout = tabVipLayout;
    this.viewVipPager = viewVipPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent shape the root's layout params; the real
    // attach, if any, happens below.
    View root = inflater.inflate(R.layout.activity_vipinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipinfoBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      // The tab is looked up before the pager, so if both are missing, only the tab's ID is
      // reported.
      id = R.id.tab_vip_layout;
      TabLayout tabVipLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabVipLayout == null) {
        break missingId;
      }

      // id is reassigned before each lookup, which lets the throw below name the view that failed.
      // For example, if the tab is found but the pager is not, id still holds R.id.view_vip_pager
      // when the block is left.
      id = R.id.view_vip_pager;
      ViewPager viewVipPager = ViewBindings.findChildViewById(rootView, id);
      if (viewVipPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityVipinfoBinding((LinearLayout) rootView, tabVipLayout, viewVipPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
