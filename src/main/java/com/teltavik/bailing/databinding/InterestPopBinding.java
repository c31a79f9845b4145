/*
 * Binds the interest_pop layout, a LinearLayout root with fifteen required children: four
 * TagGroupViews, eight TextViews, two LinearLayouts and one plain View. inflate builds the tree
 * and calls bind. bind looks the children up in a fixed order, storing each id before its lookup,
 * and throws at the first one absent. Callers thus get either a binding with every field set or an
 * exception that names exactly one missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.TagGroupView;

public final class InterestPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as View, so the layout may use any widget type for this id.
   */
  @NonNull
  public final View ivEmpty;

  /**
   * llQuxiao and tvQuxiao are separate views with their own ids; both must exist for bind to
   * succeed.
   */
  @NonNull
  public final LinearLayout llQuxiao;

  @NonNull
  public final LinearLayout llTime;

  /**
   * The four TagGroupView fields are bound in the order four, one, three, two, not in numeric
   * order, and that order decides which one is reported when several are missing.
   */
  @NonNull
  public final TagGroupView tgvFour;

  @NonNull
  public final TagGroupView tgvOne;

  @NonNull
  public final TagGroupView tgvThree;

  @NonNull
  public final TagGroupView tgvTwo;

  @NonNull
  public final TextView tvFour;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvQuxiao;

  @NonNull
  public final TextView tvTabOne;

  @NonNull
  public final TextView tvTabTwo;

  @NonNull
  public final TextView tvThree;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTwo;

  private InterestPopBinding(@NonNull LinearLayout rootView, @NonNull View ivEmpty,
      @NonNull LinearLayout llQuxiao, @NonNull LinearLayout llTime, @NonNull TagGroupView tgvFour,
      @NonNull TagGroupView tgvOne, @NonNull TagGroupView tgvThree, @NonNull TagGroupView tgvTwo,
      @NonNull TextView tvFour, @NonNull TextView tvOk, @NonNull TextView tvQuxiao,
      @NonNull TextView tvTabOne, @NonNull TextView tvTabTwo, @NonNull TextView tvThree,
      @NonNull TextView tvTime, @NonNull TextView tvTwo) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.llQuxiao = llQuxiao;
    this.llTime = llTime;
    this.tgvFour = tgvFour;
    this.tgvOne = tgvOne;
    this.tgvThree = tgvThree;
    this.tgvTwo = tgvTwo;
    this.tvFour = tvFour;
    this.tvOk = tvOk;
    this.tvQuxiao = tvQuxiao;
    this.tvTabOne = tvTabOne;
    this.tvTabTwo = tvTabTwo;
    this.tvThree = tvThree;
    this.tvTime = tvTime;
    this.tvTwo = tvTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterestPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterestPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; with a non-null parent it still takes that parent's
    // layout parameters. addView below attaches only when asked and then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.interest_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterestPopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.ivEmpty;
      // findChildViewById searches only beneath rootView, so none of these ids may belong to the
      // root itself.
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_quxiao;
      LinearLayout llQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (llQuxiao == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      // If both tgv_four and tgv_one are missing, the lookups stop here and the message names only
      // tgv_four. Fixing that one then reveals tgv_one on the next run.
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

      id = R.id.tv_four;
      TextView tvFour = ViewBindings.findChildViewById(rootView, id);
      if (tvFour == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_quxiao;
      TextView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuxiao == null) {
        break missingId;
      }

      id = R.id.tv_tab_one;
      TextView tvTabOne = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOne == null) {
        break missingId;
      }

      id = R.id.tv_tab_two;
      TextView tvTabTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTwo == null) {
        break missingId;
      }

      id = R.id.tv_three;
      TextView tvThree = ViewBindings.findChildViewById(rootView, id);
      if (tvThree == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_two;
      TextView tvTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTwo == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException, but
      // only after all fifteen lookups have passed.
      return new InterestPopBinding((LinearLayout) rootView, ivEmpty, llQuxiao, llTime, tgvFour,
          tgvOne, tgvThree, tgvTwo, tvFour, tvOk, tvQuxiao, tvTabOne, tvTabTwo, tvThree, tvTime,
          tvTwo);
    }
    // Only a break reaches here. getResourceName turns the stored id into package:id/name form,
    // for example ending in id/tv_time when tv_time alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
