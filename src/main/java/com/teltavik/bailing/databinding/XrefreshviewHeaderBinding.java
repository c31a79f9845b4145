/*
 * Gives typed access to the xrefreshview_header layout: a RelativeLayout root with two nested
 * RelativeLayouts, two image views, two text views and a progress bar. The inflate overloads
 * inflate the layout detached, optionally add it to the parent, and pass the root to bind. bind
 * looks up seven child IDs in a fixed order and also takes the root itself as the header text
 * field. It returns a binding with all eight references or throws for the first ID not found.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * Immutable after construction. All eight view fields plus the root come from one bind call.
 */
public final class XrefreshviewHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by left_images and typed as RelativeLayout. Any other class under that ID fails the cast
   * in bind.
   */
  @NonNull
  public final RelativeLayout leftImages;

  @NonNull
  public final RelativeLayout rightText;

  @NonNull
  public final ImageView xrefreshviewHeaderArrow;

  @NonNull
  public final TextView xrefreshviewHeaderHintTextview;

  /**
   * A second ImageView, distinct from the arrow, found by its own xrefreshview_header_ok ID.
   */
  @NonNull
  public final ImageView xrefreshviewHeaderOk;

  @NonNull
  public final ProgressBar xrefreshviewHeaderProgressbar;

  /**
   * Holds the same object as rootView. bind fills it by casting the root rather than by looking up
   * an ID.
   */
  @NonNull
  public final RelativeLayout xrefreshviewHeaderText;

  @NonNull
  public final TextView xrefreshviewHeaderTime;

  private XrefreshviewHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout leftImages, @NonNull RelativeLayout rightText,
      @NonNull ImageView xrefreshviewHeaderArrow, @NonNull TextView xrefreshviewHeaderHintTextview,
      @NonNull ImageView xrefreshviewHeaderOk,
      @NonNull ProgressBar xrefreshviewHeaderProgressbar,
      @NonNull RelativeLayout xrefreshviewHeaderText, @NonNull TextView xrefreshviewHeaderTime) {
    this.rootView = rootView;
    this.leftImages = leftImages;
    this.rightText = rightText;
    this.xrefreshviewHeaderArrow = xrefreshviewHeaderArrow;
    this.xrefreshviewHeaderHintTextview = xrefreshviewHeaderHintTextview;
    this.xrefreshviewHeaderOk = xrefreshviewHeaderOk;
    this.xrefreshviewHeaderProgressbar = xrefreshviewHeaderProgressbar;
    this.xrefreshviewHeaderText = xrefreshviewHeaderText;
    this.xrefreshviewHeaderTime = xrefreshviewHeaderTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XrefreshviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XrefreshviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the RelativeLayout root that bind casts.
    View root = inflater.inflate(R.layout.xrefreshview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XrefreshviewHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the failure exit, and each break leaves id on the ID that failed. For
    // example, if the first six lookups succeed but xrefreshview_header_time is missing, id equals
    // R.id.xrefreshview_header_time. The lookups stop at the first failure, so later IDs are never
    // searched.
    missingId: {
      id = R.id.left_images;
      // The generic lookup takes its type from the variable. A view of the wrong class here throws
      // a cast error rather than breaking.
      RelativeLayout leftImages = ViewBindings.findChildViewById(rootView, id);
      if (leftImages == null) {
        break missingId;
      }

      id = R.id.right_text;
      RelativeLayout rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.xrefreshview_header_arrow;
      ImageView xrefreshviewHeaderArrow = ViewBindings.findChildViewById(rootView, id);
      if (xrefreshviewHeaderArrow == null) {
        break missingId;
      }

      id = R.id.xrefreshview_header_hint_textview;
      TextView xrefreshviewHeaderHintTextview = ViewBindings.findChildViewById(rootView, id);
      if (xrefreshviewHeaderHintTextview == null) {
        break missingId;
      }

      id = R.id.xrefreshview_header_ok;
      ImageView xrefreshviewHeaderOk = ViewBindings.findChildViewById(rootView, id);
      if (xrefreshviewHeaderOk == null) {
        break missingId;
      }

      id = R.id.xrefreshview_header_progressbar;
      ProgressBar xrefreshviewHeaderProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (xrefreshviewHeaderProgressbar == null) {
        break missingId;
      }

      // There is no lookup or null check here, so this step cannot trigger the missing-view path.
      // id still holds the progress bar's ID until the time lookup replaces it.
      RelativeLayout xrefreshviewHeaderText = (RelativeLayout) rootView;

      // The only lookup after the root cast. If it succeeds, every argument passed to the
      // constructor is non-null.
      id = R.id.xrefreshview_header_time;
      TextView xrefreshviewHeaderTime = ViewBindings.findChildViewById(rootView, id);
      if (xrefreshviewHeaderTime == null) {
        break missingId;
      }

      return new XrefreshviewHeaderBinding((RelativeLayout) rootView, leftImages, rightText,
          xrefreshviewHeaderArrow, xrefreshviewHeaderHintTextview, xrefreshviewHeaderOk,
          xrefreshviewHeaderProgressbar, xrefreshviewHeaderText, xrefreshviewHeaderTime);
    }
    // Reached only after a break, since the success path returns inside the block. The full
    // resource name identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
