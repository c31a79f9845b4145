/*
 * Wraps the fragment_find_type layout and keeps fifteen direct references to views under its
 * LinearLayout root. These are a ConsecutiveScrollerLayout, a LinearLayout, a ConstraintLayout, a
 * SwipeRefreshLayout, a RecyclerView, four TabLayouts, four AppCompatTextViews and two plain
 * TextViews. Both inflate methods funnel into bind, so a binding is only built from a root in
 * which all fifteen ids resolved. bind checks the ids one after another and stops at the first
 * absent one, turning its numeric id into a resource name for the exception message. All
 * references are final and set once in the private constructor.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.scroller.ConsecutiveScrollerLayout;

public final class FragmentFindTypeBinding implements ViewBinding {
  /**
   * This is the root passed to bind, cast to LinearLayout. It is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConsecutiveScrollerLayout cslStack;

  @NonNull
  public final LinearLayout llOption;

  @NonNull
  public final ConstraintLayout llSink;

  /**
   * Held as a SwipeRefreshLayout and looked up by R.id.refreshView. The find-book layout instead
   * binds an XRefreshView under R.id.refresh_view.
   */
  @NonNull
  public final SwipeRefreshLayout refreshView;

  @NonNull
  public final RecyclerView rvFind;

  @NonNull
  public final TabLayout tabRoleCorrelation;

  @NonNull
  public final TabLayout tabStoryEra;

  @NonNull
  public final TabLayout tabStorySetting;

  @NonNull
  public final TabLayout tabStoryType;

  @NonNull
  public final TextView tvJieguo;

  @NonNull
  public final AppCompatTextView tvRoleCorrelation;

  @NonNull
  public final AppCompatTextView tvStoryEra;

  @NonNull
  public final AppCompatTextView tvStorySetting;

  @NonNull
  public final AppCompatTextView tvStoryType;

  @NonNull
  public final TextView tvTuijian;

  private FragmentFindTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ConsecutiveScrollerLayout cslStack, @NonNull LinearLayout llOption,
      @NonNull ConstraintLayout llSink, @NonNull SwipeRefreshLayout refreshView,
      @NonNull RecyclerView rvFind, @NonNull TabLayout tabRoleCorrelation,
      @NonNull TabLayout tabStoryEra, @NonNull TabLayout tabStorySetting,
      @NonNull TabLayout tabStoryType, @NonNull TextView tvJieguo,
      @NonNull AppCompatTextView tvRoleCorrelation, @NonNull AppCompatTextView tvStoryEra,
      @NonNull AppCompatTextView tvStorySetting, @NonNull AppCompatTextView tvStoryType,
      @NonNull TextView tvTuijian) {
    this.rootView = rootView;
    this.cslStack = cslStack;
    this.llOption = llOption;
    this.llSink = llSink;
    this.refreshView = refreshView;
    this.rvFind = rvFind;
    this.tabRoleCorrelation = tabRoleCorrelation;
    this.tabStoryEra = tabStoryEra;
    this.tabStorySetting = tabStorySetting;
    this.tabStoryType = tabStoryType;
    this.tvJieguo = tvJieguo;
    this.tvRoleCorrelation = tvRoleCorrelation;
    this.tvStoryEra = tvStoryEra;
    this.tvStorySetting = tvStorySetting;
    this.tvStoryType = tvStoryType;
    this.tvTuijian = tvTuijian;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attach, so the returned root has no parent and gets no layout
    // params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent
    // without attaching it. Any attaching is done by addView just after, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_find_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindTypeBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when the block is left early, it still holds the id that
    // failed.
    int id;
    // The labeled block is a single exit for all fifteen checks: any break skips the constructor
    // and falls through to the exception below.
    missingId: {
      id = R.id.csl_stack;
      ConsecutiveScrollerLayout cslStack = ViewBindings.findChildViewById(rootView, id);
      if (cslStack == null) {
        break missingId;
      }

      id = R.id.ll_option;
      LinearLayout llOption = ViewBindings.findChildViewById(rootView, id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.ll_sink;
      ConstraintLayout llSink = ViewBindings.findChildViewById(rootView, id);
      if (llSink == null) {
        break missingId;
      }

      id = R.id.refreshView;
      SwipeRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.rv_find;
      RecyclerView rvFind = ViewBindings.findChildViewById(rootView, id);
      if (rvFind == null) {
        break missingId;
      }

      id = R.id.tabRoleCorrelation;
      TabLayout tabRoleCorrelation = ViewBindings.findChildViewById(rootView, id);
      if (tabRoleCorrelation == null) {
        break missingId;
      }

      id = R.id.tabStoryEra;
      TabLayout tabStoryEra = ViewBindings.findChildViewById(rootView, id);
      if (tabStoryEra == null) {
        break missingId;
      }

      id = R.id.tabStorySetting;
      TabLayout tabStorySetting = ViewBindings.findChildViewById(rootView, id);
      if (tabStorySetting == null) {
        break missingId;
      }

      id = R.id.tabStoryType;
      TabLayout tabStoryType = ViewBindings.findChildViewById(rootView, id);
      if (tabStoryType == null) {
        break missingId;
      }

      id = R.id.tv_jieguo;
      TextView tvJieguo = ViewBindings.findChildViewById(rootView, id);
      if (tvJieguo == null) {
        break missingId;
      }

      id = R.id.tvRoleCorrelation;
      AppCompatTextView tvRoleCorrelation = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleCorrelation == null) {
        break missingId;
      }

      id = R.id.tvStoryEra;
      AppCompatTextView tvStoryEra = ViewBindings.findChildViewById(rootView, id);
      if (tvStoryEra == null) {
        break missingId;
      }

      id = R.id.tvStorySetting;
      AppCompatTextView tvStorySetting = ViewBindings.findChildViewById(rootView, id);
      if (tvStorySetting == null) {
        break missingId;
      }

      id = R.id.tvStoryType;
      AppCompatTextView tvStoryType = ViewBindings.findChildViewById(rootView, id);
      if (tvStoryType == null) {
        break missingId;
      }

      id = R.id.tv_tuijian;
      TextView tvTuijian = ViewBindings.findChildViewById(rootView, id);
      if (tvTuijian == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several arguments share a
      // type (four TabLayouts, four AppCompatTextViews), so a swap would still compile and bind
      // the wrong views.
      return new FragmentFindTypeBinding((LinearLayout) rootView, cslStack, llOption, llSink,
          refreshView, rvFind, tabRoleCorrelation, tabStoryEra, tabStorySetting, tabStoryType,
          tvJieguo, tvRoleCorrelation, tvStoryEra, tvStorySetting, tvStoryType, tvTuijian);
    }
    // getResourceName turns the int id into a package:type/entry name. For example, if tabStoryEra
    // is absent, id holds R.id.tabStoryEra and the message ends with id/tabStoryEra.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
