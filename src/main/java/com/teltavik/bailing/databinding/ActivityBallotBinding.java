/*
 * Binds the activity_ballot layout, whose root is a LinearLayout holding eighteen required
 * children: three ImageViews, three LinearLayouts, a RecyclerView and eleven TextViews. inflate
 * creates the tree without attaching it, adds it to the parent when asked and hands it to bind.
 * bind looks each child up by id, in the same order as the fields, and builds the binding only
 * when every lookup succeeds; otherwise it throws naming the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityBallotBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are sorted by name, so the Three members come before the Two members; the constructor
   * and bind follow the same order.
   */
  @NonNull
  public final ImageView imgHeadOne;

  @NonNull
  public final ImageView imgHeadThree;

  @NonNull
  public final ImageView imgHeadTwo;

  @NonNull
  public final LinearLayout llHeadOne;

  @NonNull
  public final LinearLayout llHeadThree;

  @NonNull
  public final LinearLayout llHeadTwo;

  @NonNull
  public final RecyclerView rvBallot;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvBallOne;

  @NonNull
  public final TextView tvBallThree;

  @NonNull
  public final TextView tvBallTwo;

  @NonNull
  public final TextView tvBallot;

  @NonNull
  public final TextView tvCompetition;

  @NonNull
  public final TextView tvNameOne;

  @NonNull
  public final TextView tvNameThree;

  @NonNull
  public final TextView tvNameTwo;

  @NonNull
  public final TextView tvNo;

  /**
   * Private so a binding exists only after bind has found all eighteen views; each argument lands
   * in the field of the same name, so any reordering of parameters must be matched at the call in
   * bind.
   */
  private ActivityBallotBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgHeadOne,
      @NonNull ImageView imgHeadThree, @NonNull ImageView imgHeadTwo,
      @NonNull LinearLayout llHeadOne, @NonNull LinearLayout llHeadThree,
      @NonNull LinearLayout llHeadTwo, @NonNull RecyclerView rvBallot, @NonNull TextView textView,
      @NonNull TextView tvBallOne, @NonNull TextView tvBallThree, @NonNull TextView tvBallTwo,
      @NonNull TextView tvBallot, @NonNull TextView tvCompetition, @NonNull TextView tvNameOne,
      @NonNull TextView tvNameThree, @NonNull TextView tvNameTwo, @NonNull TextView tvNo) {
    this.rootView = rootView;
    this.imgHeadOne = imgHeadOne;
    this.imgHeadThree = imgHeadThree;
    this.imgHeadTwo = imgHeadTwo;
    this.llHeadOne = llHeadOne;
    this.llHeadThree = llHeadThree;
    this.llHeadTwo = llHeadTwo;
    this.rvBallot = rvBallot;
    this.textView = textView;
    this.tvBallOne = tvBallOne;
    this.tvBallThree = tvBallThree;
    this.tvBallTwo = tvBallTwo;
    this.tvBallot = tvBallot;
    this.tvCompetition = tvCompetition;
    this.tvNameOne = tvNameOne;
    this.tvNameThree = tvNameThree;
    this.tvNameTwo = tvNameTwo;
    this.tvNo = tvNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBallotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBallotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the LinearLayout root itself is returned for bind;
    // adding it to the parent is left to the next step.
    View root = inflater.inflate(R.layout.activity_ballot, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBallotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block gives every failed lookup one shared exit, with id still holding the id
    // just searched for.
    missingId: {
      // Resource ids here are snake_case while the fields are camelCase; renaming an id in the
      // layout changes the R.id constant used on this line.
      id = R.id.img_head_one;
      ImageView imgHeadOne = ViewBindings.findChildViewById(rootView, id);
      if (imgHeadOne == null) {
        break missingId;
      }

      id = R.id.img_head_three;
      ImageView imgHeadThree = ViewBindings.findChildViewById(rootView, id);
      if (imgHeadThree == null) {
        break missingId;
      }

      id = R.id.img_head_two;
      ImageView imgHeadTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgHeadTwo == null) {
        break missingId;
      }

      id = R.id.ll_head_one;
      LinearLayout llHeadOne = ViewBindings.findChildViewById(rootView, id);
      if (llHeadOne == null) {
        break missingId;
      }

      id = R.id.ll_head_three;
      LinearLayout llHeadThree = ViewBindings.findChildViewById(rootView, id);
      if (llHeadThree == null) {
        break missingId;
      }

      id = R.id.ll_head_two;
      LinearLayout llHeadTwo = ViewBindings.findChildViewById(rootView, id);
      if (llHeadTwo == null) {
        break missingId;
      }

      id = R.id.rv_ballot;
      RecyclerView rvBallot = ViewBindings.findChildViewById(rootView, id);
      if (rvBallot == null) {
        break missingId;
      }

      // This child's id is textView, unlike the snake_case ids around it, so its field name equals
      // the id.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_ball_one;
      TextView tvBallOne = ViewBindings.findChildViewById(rootView, id);
      if (tvBallOne == null) {
        break missingId;
      }

      id = R.id.tv_ball_three;
      TextView tvBallThree = ViewBindings.findChildViewById(rootView, id);
      if (tvBallThree == null) {
        break missingId;
      }

      id = R.id.tv_ball_two;
      TextView tvBallTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvBallTwo == null) {
        break missingId;
      }

      id = R.id.tv_ballot;
      TextView tvBallot = ViewBindings.findChildViewById(rootView, id);
      if (tvBallot == null) {
        break missingId;
      }

      id = R.id.tv_competition;
      TextView tvCompetition = ViewBindings.findChildViewById(rootView, id);
      if (tvCompetition == null) {
        break missingId;
      }

      id = R.id.tv_name_one;
      TextView tvNameOne = ViewBindings.findChildViewById(rootView, id);
      if (tvNameOne == null) {
        break missingId;
      }

      id = R.id.tv_name_three;
      TextView tvNameThree = ViewBindings.findChildViewById(rootView, id);
      if (tvNameThree == null) {
        break missingId;
      }

      id = R.id.tv_name_two;
      TextView tvNameTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTwo == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the cast throws ClassCastException if the
      // root passed to bind is not a LinearLayout.
      return new ActivityBallotBinding((LinearLayout) rootView, imgHeadOne, imgHeadThree,
          imgHeadTwo, llHeadOne, llHeadThree, llHeadTwo, rvBallot, textView, tvBallOne, tvBallThree,
          tvBallTwo, tvBallot, tvCompetition, tvNameOne, tvNameThree, tvNameTwo, tvNo);
    }
    // Turns the id into its full resource name, e.g. a missing tv_no yields a message ending in
    // id/tv_no; if img_head_one and tv_no are both missing, only img_head_one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
