/*
 * Binds the pop_filter layout, rooted in a ConstraintLayout, to its required children, two of
 * which get nested bindings of their own. The inflate overloads build the tree and pass the root
 * to bind. bind looks up each id in a fixed order and wraps the includeButton and toolbar views
 * with their own bind calls as soon as they are found. It calls the private constructor only when
 * every lookup has succeeded; any missing child makes bind throw instead of returning.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.TagGroupView;

public final class PopFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding built from the child with id includeButton; the inner views of that child are
   * reached through it.
   */
  @NonNull
  public final IncludeTwoButtonBinding includeButton;

  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Each of the five TagGroupView fields needs a view of the app's TagGroupView class at its id,
   * or the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final TagGroupView tgvBookStepId;

  @NonNull
  public final TagGroupView tgvBookType;

  @NonNull
  public final TagGroupView tgvRate;

  @NonNull
  public final TagGroupView tgvSort;

  @NonNull
  public final TagGroupView tgvSubStatus;

  @NonNull
  public final FfActionbarBinding toolbar;

  private PopFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTwoButtonBinding includeButton, @NonNull View ivEmpty,
      @NonNull LinearLayout llContent, @NonNull TagGroupView tgvBookStepId,
      @NonNull TagGroupView tgvBookType, @NonNull TagGroupView tgvRate,
      @NonNull TagGroupView tgvSort, @NonNull TagGroupView tgvSubStatus,
      @NonNull FfActionbarBinding toolbar) {
    this.rootView = rootView;
    this.includeButton = includeButton;
    this.ivEmpty = ivEmpty;
    this.llContent = llContent;
    this.tgvBookStepId = tgvBookStepId;
    this.tgvBookType = tgvBookType;
    this.tgvRate = tgvRate;
    this.tgvSort = tgvSort;
    this.tgvSubStatus = tgvSubStatus;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot keeps the return value the layout root that bind needs;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.pop_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopFilterBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order below, and the first absent one breaks out of the block with id
    // still set to it.
    missingId: {
      id = R.id.includeButton;
      View includeButton = ViewBindings.findChildViewById(rootView, id);
      if (includeButton == null) {
        break missingId;
      }
      // The nested binding is created immediately, before ivEmpty and the later views are checked,
      // so its own bind runs even if a later lookup fails.
      IncludeTwoButtonBinding binding_includeButton = IncludeTwoButtonBinding.bind(includeButton);

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tgvBookStepId;
      TagGroupView tgvBookStepId = ViewBindings.findChildViewById(rootView, id);
      if (tgvBookStepId == null) {
        break missingId;
      }

      id = R.id.tgv_book_type;
      TagGroupView tgvBookType = ViewBindings.findChildViewById(rootView, id);
      if (tgvBookType == null) {
        break missingId;
      }

      id = R.id.tgv_rate;
      TagGroupView tgvRate = ViewBindings.findChildViewById(rootView, id);
      if (tgvRate == null) {
        break missingId;
      }

      id = R.id.tgv_sort;
      TagGroupView tgvSort = ViewBindings.findChildViewById(rootView, id);
      if (tgvSort == null) {
        break missingId;
      }

      id = R.id.tgv_sub_status;
      TagGroupView tgvSubStatus = ViewBindings.findChildViewById(rootView, id);
      if (tgvSubStatus == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Unlike includeButton, this nested binding is built last, after all the other lookups have
      // succeeded.
      FfActionbarBinding binding_toolbar = FfActionbarBinding.bind(toolbar);

      // Reached only once all nine lookups have succeeded; the cast expects the root to be a
      // ConstraintLayout.
      return new PopFilterBinding((ConstraintLayout) rootView, binding_includeButton, ivEmpty,
          llContent, tgvBookStepId, tgvBookType, tgvRate, tgvSort, tgvSubStatus, binding_toolbar);
    }
    // The failed id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
