/*
 * Binds the views of the activity_splash layout: two buttons, two images, a LinearLayout and two
 * text views, plus the root itself exposed a second time as flRoot. inflate builds the tree, and
 * bind resolves each child by id, throwing a NullPointerException that names the first absent
 * view. The constructor only stores the results, so rootView and flRoot refer to the same
 * ConstraintLayout.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnExit;

  /**
   * Same object as rootView; see bind.
   */
  @NonNull
  public final ConstraintLayout flRoot;

  @NonNull
  public final ImageView imgBottomDecoration;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvAppname;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAgree,
      @NonNull Button btnExit, @NonNull ConstraintLayout flRoot,
      @NonNull ImageView imgBottomDecoration, @NonNull ImageView imgLogo,
      @NonNull LinearLayout llAgreement, @NonNull TextView tvAgreement,
      @NonNull TextView tvAppname) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnExit = btnExit;
    this.flRoot = flRoot;
    this.imgBottomDecoration = imgBottomDecoration;
    this.imgLogo = imgLogo;
    this.llAgreement = llAgreement;
    this.tvAgreement = tvAgreement;
    this.tvAppname = tvAppname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params, but attaching is left to the explicit addView so
    // that inflate returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so breaking out leaves it holding the missing view's id
    // for the message below.
    missingId: {
      id = R.id.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_exit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      // Taken by cast rather than by lookup, because findChildViewById searches only below
      // rootView and would never return the root. A root of another type throws ClassCastException
      // here, before the remaining lookups run.
      ConstraintLayout flRoot = (ConstraintLayout) rootView;

      id = R.id.img_bottom_decoration;
      ImageView imgBottomDecoration = ViewBindings.findChildViewById(rootView, id);
      if (imgBottomDecoration == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.ll_agreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_appname;
      TextView tvAppname = ViewBindings.findChildViewById(rootView, id);
      if (tvAppname == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, btnAgree, btnExit, flRoot,
          imgBottomDecoration, imgLogo, llAgreement, tvAgreement, tvAppname);
    }
    // Names the missing view, for example "com.teltavik.bailing:id/img_logo".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id in lookup order is reported; with img_logo and tv_appname both
    // missing, the message names img_logo.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
