/*
 * Binds the pop_optional layout: twenty-four required children beneath a LinearLayout root. They
 * include nine TagGroupView instances, eight TextViews, two LinearLayouts, two FrameLayouts, two
 * plain Views and an included action bar kept as a nested FfActionbarBinding. Both inflate
 * overloads funnel into bind, which searches each id in field order and wraps the action-bar view
 * as soon as it is found. bind then either calls the private constructor or throws naming the
 * first missing id, so every view field of a returned instance was checked non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.TagGroupView;

/**
 * Binding for R.layout.pop_optional.
 */
public final class PopOptionalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view; it is built by FfActionbarBinding.bind from the view found under
   * the ffActionbar id.
   */
  @NonNull
  public final FfActionbarBinding ffActionbar;

  @NonNull
  public final FrameLayout flTags;

  /**
   * Typed only as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llOptional;

  /**
   * Declared as FrameLayout, so the view with this id must be a FrameLayout or a subclass. A view
   * of another class fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final FrameLayout llTime;

  /**
   * Typed as the app's TagGroupView widget, as are the eight tgv fields that follow; each id must
   * map to that class or a subclass.
   */
  @NonNull
  public final TagGroupView tgvBookStep;

  @NonNull
  public final TagGroupView tgvFive;

  @NonNull
  public final TagGroupView tgvFour;

  @NonNull
  public final TagGroupView tgvRoleCorrelation;

  @NonNull
  public final TagGroupView tgvSix;

  @NonNull
  public final TagGroupView tgvStoryEra;

  @NonNull
  public final TagGroupView tgvStorySetting;

  @NonNull
  public final TagGroupView tgvStoryType;

  @NonNull
  public final TagGroupView tgvThree;

  @NonNull
  public final TextView tvFour;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvQuxiao;

  @NonNull
  public final TextView tvStoryEraNoLimit;

  @NonNull
  public final TextView tvTabOne;

  @NonNull
  public final TextView tvTabTwo;

  @NonNull
  public final TextView tvThree;

  @NonNull
  public final TextView tvTime;

  /**
   * Typed only as View, so the lookup succeeds for any view class carrying this id, and callers
   * get just the base View API here.
   */
  @NonNull
  public final View viewPager;

  /**
   * Only bind calls this, after all twenty-four lookups succeed, so every view argument was
   * checked non-null.
   */
  private PopOptionalBinding(@NonNull LinearLayout rootView,
      @NonNull FfActionbarBinding ffActionbar, @NonNull FrameLayout flTags, @NonNull View ivEmpty,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llOptional,
      @NonNull FrameLayout llTime, @NonNull TagGroupView tgvBookStep,
      @NonNull TagGroupView tgvFive, @NonNull TagGroupView tgvFour,
      @NonNull TagGroupView tgvRoleCorrelation, @NonNull TagGroupView tgvSix,
      @NonNull TagGroupView tgvStoryEra, @NonNull TagGroupView tgvStorySetting,
      @NonNull TagGroupView tgvStoryType, @NonNull TagGroupView tgvThree, @NonNull TextView tvFour,
      @NonNull TextView tvOk, @NonNull TextView tvQuxiao, @NonNull TextView tvStoryEraNoLimit,
      @NonNull TextView tvTabOne, @NonNull TextView tvTabTwo, @NonNull TextView tvThree,
      @NonNull TextView tvTime, @NonNull View viewPager) {
    this.rootView = rootView;
    this.ffActionbar = ffActionbar;
    this.flTags = flTags;
    this.ivEmpty = ivEmpty;
    this.llBottom = llBottom;
    this.llOptional = llOptional;
    this.llTime = llTime;
    this.tgvBookStep = tgvBookStep;
    this.tgvFive = tgvFive;
    this.tgvFour = tgvFour;
    this.tgvRoleCorrelation = tgvRoleCorrelation;
    this.tgvSix = tgvSix;
    this.tgvStoryEra = tgvStoryEra;
    this.tgvStorySetting = tgvStorySetting;
    this.tgvStoryType = tgvStoryType;
    this.tgvThree = tgvThree;
    this.tvFour = tvFour;
    this.tvOk = tvOk;
    this.tvQuxiao = tvQuxiao;
    this.tvStoryEraNoLimit = tvStoryEraNoLimit;
    this.tvTabOne = tvTabOne;
    this.tvTabTwo = tvTabTwo;
    this.tvThree = tvThree;
    this.tvTime = tvTime;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopOptionalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopOptionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only informs layout parameters; the inflater never attaches here,
    // leaving that to the branch below.
    View root = inflater.inflate(R.layout.pop_optional, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopOptionalBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so on a break id still names the failed lookup. Ids
    // are tried from ffActionbar to viewPager, and the first missing one ends the search, leaving
    // all later ids unchecked. For example, a layout lacking both tvOk and tvTime reports only
    // tvOk.
    missingId: {
      id = R.id.ffActionbar;
      // Found as a plain View because it is only passed to the nested binding on the next step.
      View ffActionbar = ViewBindings.findChildViewById(rootView, id);
      if (ffActionbar == null) {
        break missingId;
      }
      // Runs before flTags and every later lookup, so anything this nested bind throws surfaces
      // before those ids are checked.
      FfActionbarBinding binding_ffActionbar = FfActionbarBinding.bind(ffActionbar);

      id = R.id.flTags;
      FrameLayout flTags = ViewBindings.findChildViewById(rootView, id);
      if (flTags == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llOptional;
      LinearLayout llOptional = ViewBindings.findChildViewById(rootView, id);
      if (llOptional == null) {
        break missingId;
      }

      id = R.id.llTime;
      FrameLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.tgvBookStep;
      // The generic lookup is assigned to TagGroupView, so a view with this id of another class
      // throws ClassCastException here rather than taking the break.
      TagGroupView tgvBookStep = ViewBindings.findChildViewById(rootView, id);
      if (tgvBookStep == null) {
        break missingId;
      }

      id = R.id.tgvFive;
      TagGroupView tgvFive = ViewBindings.findChildViewById(rootView, id);
      if (tgvFive == null) {
        break missingId;
      }

      id = R.id.tgvFour;
      TagGroupView tgvFour = ViewBindings.findChildViewById(rootView, id);
      if (tgvFour == null) {
        break missingId;
      }

      id = R.id.tgvRoleCorrelation;
      TagGroupView tgvRoleCorrelation = ViewBindings.findChildViewById(rootView, id);
      if (tgvRoleCorrelation == null) {
        break missingId;
      }

      id = R.id.tgvSix;
      TagGroupView tgvSix = ViewBindings.findChildViewById(rootView, id);
      if (tgvSix == null) {
        break missingId;
      }

      id = R.id.tgvStoryEra;
      TagGroupView tgvStoryEra = ViewBindings.findChildViewById(rootView, id);
      if (tgvStoryEra == null) {
        break missingId;
      }

      id = R.id.tgvStorySetting;
      TagGroupView tgvStorySetting = ViewBindings.findChildViewById(rootView, id);
      if (tgvStorySetting == null) {
        break missingId;
      }

      id = R.id.tgvStoryType;
      TagGroupView tgvStoryType = ViewBindings.findChildViewById(rootView, id);
      if (tgvStoryType == null) {
        break missingId;
      }

      id = R.id.tgvThree;
      TagGroupView tgvThree = ViewBindings.findChildViewById(rootView, id);
      if (tgvThree == null) {
        break missingId;
      }

      id = R.id.tvFour;
      TextView tvFour = ViewBindings.findChildViewById(rootView, id);
      if (tvFour == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvQuxiao;
      TextView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuxiao == null) {
        break missingId;
      }

      id = R.id.tvStoryEraNoLimit;
      TextView tvStoryEraNoLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvStoryEraNoLimit == null) {
        break missingId;
      }

      id = R.id.tvTabOne;
      TextView tvTabOne = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOne == null) {
        break missingId;
      }

      id = R.id.tvTabTwo;
      TextView tvTabTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTwo == null) {
        break missingId;
      }

      id = R.id.tvThree;
      TextView tvThree = ViewBindings.findChildViewById(rootView, id);
      if (tvThree == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Assigned to View, so only presence is checked for this id, not its class.
      View viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The nested action-bar binding is stored in place of its raw view; the cast still requires
      // the root to be a LinearLayout.
      return new PopOptionalBinding((LinearLayout) rootView, binding_ffActionbar, flTags, ivEmpty,
          llBottom, llOptional, llTime, tgvBookStep, tgvFive, tgvFour, tgvRoleCorrelation, tgvSix,
          tgvStoryEra, tgvStorySetting, tgvStoryType, tgvThree, tvFour, tvOk, tvQuxiao,
          tvStoryEraNoLimit, tvTabOne, tvTabTwo, tvThree, tvTime, viewPager);
    }
    // getResourceName returns the package-qualified name of the failed id, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
