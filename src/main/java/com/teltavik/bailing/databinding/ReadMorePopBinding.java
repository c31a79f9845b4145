/*
 * Gives typed, final references to the nineteen required views of the read_more_pop layout under a
 * LinearLayout root. The views are a mix of ConstraintLayouts, LinearLayouts, ImageViews,
 * AppCompatImageViews, TextViews and plain Views. Both inflate overloads inflate the layout and
 * pass its root to bind, which resolves every id in a fixed order. The private constructor is
 * called only after all nineteen are found; the first missing id stops binding with a
 * NullPointerException that names it. Every field of a returned binding is therefore non-null and
 * fixed.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ReadMorePopBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, since bind casts its argument to that type after the lookups succeed;
   * another root type makes the cast throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final ImageView imgBookCover;

  /**
   * Typed only as View, so only the base View API is available on it without a cast.
   */
  @NonNull
  public final View ivEmpty;

  /**
   * Declared as AppCompatImageView; the view behind the id must be of that type.
   */
  @NonNull
  public final AppCompatImageView ivUpError;

  /**
   * Also plain View, unlike ivUpError, so the two cannot be handled through the same typed methods
   * without a cast.
   */
  @NonNull
  public final View ivUpError2;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llJubao;

  @NonNull
  public final LinearLayout llLayoutSay;

  @NonNull
  public final LinearLayout llMoredown;

  /**
   * Typed as ConstraintLayout; bind assigns the lookup result to that type.
   */
  @NonNull
  public final ConstraintLayout llReadMore;

  @NonNull
  public final LinearLayout llSay;

  @NonNull
  public final LinearLayout llSwit;

  @NonNull
  public final LinearLayout llUpError;

  @NonNull
  public final AppCompatImageView shSwitch;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final TextView tvUpError;

  /**
   * Private, so bind is the only route to an instance and all nineteen references are checked
   * before any binding exists.
   */
  private ReadMorePopBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clLayout,
      @NonNull ImageView imgBookCover, @NonNull View ivEmpty,
      @NonNull AppCompatImageView ivUpError, @NonNull View ivUpError2, @NonNull View line,
      @NonNull LinearLayout llJubao, @NonNull LinearLayout llLayoutSay,
      @NonNull LinearLayout llMoredown, @NonNull ConstraintLayout llReadMore,
      @NonNull LinearLayout llSay, @NonNull LinearLayout llSwit, @NonNull LinearLayout llUpError,
      @NonNull AppCompatImageView shSwitch, @NonNull TextView tvDes, @NonNull TextView tvInfo,
      @NonNull TextView tvName, @NonNull TextView tvSwitch, @NonNull TextView tvUpError) {
    this.rootView = rootView;
    this.clLayout = clLayout;
    this.imgBookCover = imgBookCover;
    this.ivEmpty = ivEmpty;
    this.ivUpError = ivUpError;
    this.ivUpError2 = ivUpError2;
    this.line = line;
    this.llJubao = llJubao;
    this.llLayoutSay = llLayoutSay;
    this.llMoredown = llMoredown;
    this.llReadMore = llReadMore;
    this.llSay = llSay;
    this.llSwit = llSwit;
    this.llUpError = llUpError;
    this.shSwitch = shSwitch;
    this.tvDes = tvDes;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.tvSwitch = tvSwitch;
    this.tvUpError = tvUpError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadMorePopBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes produce no LayoutParams and the view stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadMorePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater derive LayoutParams, while attaching is deferred so bind gets
    // the inflated root and not the parent an attaching inflate would return. Attaching requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.read_more_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadMorePopBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null lookup breaks to the code after this block, where id still holds the id just tried.
    // For example, if clLayout, img_book_cover and ivEmpty are found but ivUpError is not, id
    // stays R.id.ivUpError, the remaining fifteen lookups are skipped, and only ivUpError is
    // named.
    missingId: {
      id = R.id.clLayout;
      // findChildViewById looks among the views below rootView and yields null when the id is
      // absent, which drives the break.
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.img_book_cover;
      ImageView imgBookCover = ViewBindings.findChildViewById(rootView, id);
      if (imgBookCover == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      // Type checking for ivEmpty is only as View, so any view type carrying this id satisfies it.
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivUpError;
      AppCompatImageView ivUpError = ViewBindings.findChildViewById(rootView, id);
      if (ivUpError == null) {
        break missingId;
      }

      id = R.id.ivUpError2;
      View ivUpError2 = ViewBindings.findChildViewById(rootView, id);
      if (ivUpError2 == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_jubao;
      LinearLayout llJubao = ViewBindings.findChildViewById(rootView, id);
      if (llJubao == null) {
        break missingId;
      }

      id = R.id.ll_layout_say;
      LinearLayout llLayoutSay = ViewBindings.findChildViewById(rootView, id);
      if (llLayoutSay == null) {
        break missingId;
      }

      id = R.id.ll_moredown;
      LinearLayout llMoredown = ViewBindings.findChildViewById(rootView, id);
      if (llMoredown == null) {
        break missingId;
      }

      // Looked up as ConstraintLayout, so a different view class carrying this id would fail the
      // assignment.
      id = R.id.ll_read_more;
      ConstraintLayout llReadMore = ViewBindings.findChildViewById(rootView, id);
      if (llReadMore == null) {
        break missingId;
      }

      id = R.id.ll_say;
      LinearLayout llSay = ViewBindings.findChildViewById(rootView, id);
      if (llSay == null) {
        break missingId;
      }

      id = R.id.ll_swit;
      LinearLayout llSwit = ViewBindings.findChildViewById(rootView, id);
      if (llSwit == null) {
        break missingId;
      }

      id = R.id.llUpError;
      LinearLayout llUpError = ViewBindings.findChildViewById(rootView, id);
      if (llUpError == null) {
        break missingId;
      }

      id = R.id.sh_switch;
      AppCompatImageView shSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shSwitch == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSwitch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.tvUpError;
      TextView tvUpError = ViewBindings.findChildViewById(rootView, id);
      if (tvUpError == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeeded; the root cast to LinearLayout happens
      // here.
      return new ReadMorePopBinding((LinearLayout) rootView, clLayout, imgBookCover, ivEmpty,
          ivUpError, ivUpError2, line, llJubao, llLayoutSay, llMoredown, llReadMore, llSay, llSwit,
          llUpError, shSwitch, tvDes, tvInfo, tvName, tvSwitch, tvUpError);
    }
    // Resolves the numeric id left by the first failed lookup to its full resource name; this runs
    // only when binding fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, naming the missing view, means a layout lacking a required view is caught at
    // bind time instead of at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
