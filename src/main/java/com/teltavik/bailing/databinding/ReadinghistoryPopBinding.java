/*
 * Binds the views of the readinghistory_pop layout into typed fields. inflate builds the tree and
 * hands its root to bind, which finds each required child by id and wraps the two included layouts
 * in their own binding classes. A binding is returned only after every lookup succeeds, so callers
 * can use each public field without null checks.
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

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.TagGroupView;

public final class ReadinghistoryPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTwoButtonBinding includeButton;

  @NonNull
  public final View ivEmpty;

  @NonNull
  public final TagGroupView tgvBookStepId;

  @NonNull
  public final TagGroupView tgvFive;

  @NonNull
  public final TagGroupView tgvFour;

  @NonNull
  public final TagGroupView tgvOne;

  @NonNull
  public final TagGroupView tgvThree;

  @NonNull
  public final TagGroupView tgvTwo;

  @NonNull
  public final FfActionbarBinding toolbar;

  private ReadinghistoryPopBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTwoButtonBinding includeButton, @NonNull View ivEmpty,
      @NonNull TagGroupView tgvBookStepId, @NonNull TagGroupView tgvFive,
      @NonNull TagGroupView tgvFour, @NonNull TagGroupView tgvOne, @NonNull TagGroupView tgvThree,
      @NonNull TagGroupView tgvTwo, @NonNull FfActionbarBinding toolbar) {
    this.rootView = rootView;
    this.includeButton = includeButton;
    this.ivEmpty = ivEmpty;
    this.tgvBookStepId = tgvBookStepId;
    this.tgvFive = tgvFive;
    this.tgvFour = tgvFour;
    this.tgvOne = tgvOne;
    this.tgvThree = tgvThree;
    this.tgvTwo = tgvTwo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ReadinghistoryPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadinghistoryPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters and the attach
    // happens by hand below; attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.readinghistory_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadinghistoryPopBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the failed id. For
    // example, if ivEmpty and toolbar are both absent, the checks stop at ivEmpty and the message
    // names it.
    missingId: {
      id = R.id.includeButton;
      View includeButton = ViewBindings.findChildViewById(rootView, id);
      if (includeButton == null) {
        break missingId;
      }
      // The included layout is wrapped right after its root passes the null check, before the
      // later lookups run.
      IncludeTwoButtonBinding binding_includeButton = IncludeTwoButtonBinding.bind(includeButton);

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tgvBookStepId;
      TagGroupView tgvBookStepId = ViewBindings.findChildViewById(rootView, id);
      if (tgvBookStepId == null) {
        break missingId;
      }

      id = R.id.tgv_five;
      TagGroupView tgvFive = ViewBindings.findChildViewById(rootView, id);
      if (tgvFive == null) {
        break missingId;
      }

      id = R.id.tgv_four;
      TagGroupView tgvFour = ViewBindings.findChildViewById(rootView, id);
      if (tgvFour == null) {
        break missingId;
      }

      id = R.id.tgv_one;
      TagGroupView tgvOne = ViewBindings.findChildViewById(rootView, id);
      if (tgvOne == null) {
        break missingId;
      }

      id = R.id.tgv_three;
      TagGroupView tgvThree = ViewBindings.findChildViewById(rootView, id);
      if (tgvThree == null) {
        break missingId;
      }

      id = R.id.tgv_two;
      TagGroupView tgvTwo = ViewBindings.findChildViewById(rootView, id);
      if (tgvTwo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      FfActionbarBinding binding_toolbar = FfActionbarBinding.bind(toolbar);

      // The cast runs only after all lookups pass, so a root that is not a LinearLayout raises
      // ClassCastException instead of the missing-view error.
      return new ReadinghistoryPopBinding((LinearLayout) rootView, binding_includeButton, ivEmpty,
          tgvBookStepId, tgvFive, tgvFour, tgvOne, tgvThree, tgvTwo, binding_toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
