/*
 * Binds the pop_share layout, whose root is a ConstraintLayout. One child, ff_actionbar, is held
 * as a nested FfActionbarBinding rather than a raw view. inflate builds the layout and calls bind.
 * bind finds each child by id in alphabetical order of field name, and for ff_actionbar it hands
 * the found view to FfActionbarBinding.bind. The binding is created only when every lookup
 * succeeds. The first absent id produces a NullPointerException naming it.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class PopShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clShare;

  /**
   * Holds a binding object for the included layout, not its root view; that binding's own getRoot
   * reaches the view.
   */
  @NonNull
  public final FfActionbarBinding ffActionbar;

  @NonNull
  public final FrameLayout flFacebook;

  @NonNull
  public final FrameLayout flLink;

  @NonNull
  public final FrameLayout flSystemShare;

  @NonNull
  public final View ivEmpty;

  @NonNull
  public final AppCompatTextView tvSystemShare;

  private PopShareBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clShare,
      @NonNull FfActionbarBinding ffActionbar, @NonNull FrameLayout flFacebook,
      @NonNull FrameLayout flLink, @NonNull FrameLayout flSystemShare, @NonNull View ivEmpty,
      @NonNull AppCompatTextView tvSystemShare) {
    this.rootView = rootView;
    this.clShare = clShare;
    this.ffActionbar = ffActionbar;
    this.flFacebook = flFacebook;
    this.flLink = flLink;
    this.flSystemShare = flSystemShare;
    this.ivEmpty = ivEmpty;
    this.tvSystemShare = tvSystemShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Every break lands at the throw with id set to the view that could not be found, so only the
    // first missing view in lookup order is reported.
    missingId: {
      id = R.id.clShare;
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.ff_actionbar;
      // Found as a plain View because it is wrapped in its own binding instead of being cast.
      View ffActionbar = ViewBindings.findChildViewById(rootView, id);
      if (ffActionbar == null) {
        break missingId;
      }
      // Binding the included view here means its own child lookups run before the remaining
      // siblings are checked.
      FfActionbarBinding binding_ffActionbar = FfActionbarBinding.bind(ffActionbar);

      id = R.id.flFacebook;
      FrameLayout flFacebook = ViewBindings.findChildViewById(rootView, id);
      if (flFacebook == null) {
        break missingId;
      }

      id = R.id.flLink;
      FrameLayout flLink = ViewBindings.findChildViewById(rootView, id);
      if (flLink == null) {
        break missingId;
      }

      id = R.id.flSystemShare;
      FrameLayout flSystemShare = ViewBindings.findChildViewById(rootView, id);
      if (flSystemShare == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.tvSystemShare;
      AppCompatTextView tvSystemShare = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemShare == null) {
        break missingId;
      }

      // Reached only with every view found. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new PopShareBinding((ConstraintLayout) rootView, clShare, binding_ffActionbar,
          flFacebook, flLink, flSystemShare, ivEmpty, tvSystemShare);
    }
    // Resolves the failing id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
