/*
 * Binds activity_tab_stack_new to eleven final fields, counting the root. Its LinearLayout root
 * holds a FrameLayout, a LinearLayout, a NestedScrollView, four TabLayouts, two TextViews and a
 * plain View. inflate creates the tree and passes it to bind, which performs ten id lookups in a
 * fixed order and constructs the binding only when all succeed. A failing lookup ends the sequence
 * at once and the exception names that id, so later views are never searched.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

/**
 * Binding for R.layout.activity_tab_stack_new.
 */
public final class ActivityTabStackNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout llOption;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final NestedScrollView refreshView;

  @NonNull
  public final TabLayout tabRoleCorrelation;

  @NonNull
  public final TabLayout tabStoryEra;

  @NonNull
  public final TabLayout tabStorySetting;

  @NonNull
  public final TabLayout tabStoryType;

  @NonNull
  public final TextView tvNullData;

  @NonNull
  public final TextView tvTagIntro;

  /**
   * Typed as plain View, so only View methods are available on tvTail without a cast.
   */
  @NonNull
  public final View tvTail;

  private ActivityTabStackNewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout llOption,
      @NonNull LinearLayout llResult, @NonNull NestedScrollView refreshView,
      @NonNull TabLayout tabRoleCorrelation, @NonNull TabLayout tabStoryEra,
      @NonNull TabLayout tabStorySetting, @NonNull TabLayout tabStoryType,
      @NonNull TextView tvNullData, @NonNull TextView tvTagIntro, @NonNull View tvTail) {
    this.rootView = rootView;
    this.llOption = llOption;
    this.llResult = llResult;
    this.refreshView = refreshView;
    this.tabRoleCorrelation = tabRoleCorrelation;
    this.tabStoryEra = tabStoryEra;
    this.tabStorySetting = tabStorySetting;
    this.tabStoryType = tabStoryType;
    this.tvNullData = tvNullData;
    this.tvTagIntro = tvTagIntro;
    this.tvTail = tvTail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabStackNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabStackNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false here, and a given parent only supplies layout params. The add below
    // happens only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tab_stack_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabStackNewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared exit: break jumps past the return to the
    // error lines after the block.
    missingId: {
      id = R.id.llOption;
      FrameLayout llOption = ViewBindings.findChildViewById(rootView, id);
      if (llOption == null) {
        break missingId;
      }

      id = R.id.llResult;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.refreshView;
      NestedScrollView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      // The four TabLayouts are looked up one after another; each must exist or the binding fails.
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

      id = R.id.tvNullData;
      TextView tvNullData = ViewBindings.findChildViewById(rootView, id);
      if (tvNullData == null) {
        break missingId;
      }

      id = R.id.tvTagIntro;
      TextView tvTagIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvTagIntro == null) {
        break missingId;
      }

      // Example: if the nine views before it are found but tvTail is not, id is R.id.tvTail at the
      // break and the message names it.
      id = R.id.tvTail;
      View tvTail = ViewBindings.findChildViewById(rootView, id);
      if (tvTail == null) {
        break missingId;
      }

      // Reached only after all ten lookups pass, so none of the @NonNull fields receives null; the
      // root must be a LinearLayout for the cast.
      return new ActivityTabStackNewBinding((LinearLayout) rootView, llOption, llResult,
          refreshView, tabRoleCorrelation, tabStoryEra, tabStorySetting, tabStoryType, tvNullData,
          tvTagIntro, tvTail);
    }
    // getResourceName converts the saved int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
