/*
 * Binds the readbg_item_tab layout, whose root is a ConstraintLayout, to final references for one
 * ImageView, one LinearLayout and one TextView. Both inflate overloads inflate the layout and pass
 * the root to bind. bind checks the three ids in order and creates the binding only when all
 * exist; otherwise it throws with the first missing id's name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ReadbgItemTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgVip;

  /**
   * Uses the same R.id.ll_bg id as ReadBackgroundBinding; each bind searches only below its own
   * root, so the shared id does not mix up the two layouts.
   */
  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final TextView tvBg;

  private ReadbgItemTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgVip,
      @NonNull LinearLayout llBg, @NonNull TextView tvBg) {
    this.rootView = rootView;
    this.imgVip = imgVip;
    this.llBg = llBg;
    this.tvBg = tvBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadbgItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadbgItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the returned view the inflated root for
    // bind, while still deriving LayoutParams; the attaching branch needs a non-null parent.
    View root = inflater.inflate(R.layout.readbg_item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadbgItemTabBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A null lookup leaves id at the id just tried and exits this block. If img_vip is found but
    // ll_bg is not, id stays R.id.ll_bg, tv_bg is skipped, and ll_bg is reported.
    missingId: {
      id = R.id.img_vip;
      ImageView imgVip = ViewBindings.findChildViewById(rootView, id);
      if (imgVip == null) {
        break missingId;
      }

      id = R.id.ll_bg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.tv_bg;
      TextView tvBg = ViewBindings.findChildViewById(rootView, id);
      if (tvBg == null) {
        break missingId;
      }

      // Reached only with all three views present; the root must be a ConstraintLayout for this
      // cast to succeed.
      return new ReadbgItemTabBinding((ConstraintLayout) rootView, imgVip, llBg, tvBg);
    }
    // Converts the failing id to a readable resource name for the NullPointerException thrown
    // next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
