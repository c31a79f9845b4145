/*
 * Binds the fragment_vipinfo layout, a LinearLayout root holding one required TabLayout. inflate
 * creates the tree and calls bind, which looks up the tab child and either builds the binding or
 * throws naming the missing id.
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
 * 会员权益说明
 */
public final class FragmentVipinfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabVipinfoLayout;

  private FragmentVipinfoBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabVipinfoLayout) {
    this.rootView = rootView;
    this.tabVipinfoLayout = tabVipinfoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps attachment out of the inflater. The addView below does it instead, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.fragment_vipinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipinfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.tab_vipinfo_layout;
      // findChildViewById searches beneath rootView, so the tab must be a descendant, not the root
      // itself.
      TabLayout tabVipinfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabVipinfoLayout == null) {
        break missingId;
      }

      return new FragmentVipinfoBinding((LinearLayout) rootView, tabVipinfoLayout);
    }
    // Only the break reaches here, with id still set to tab_vipinfo_layout, which getResourceName
    // expands into a package:id/tab_vipinfo_layout name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
