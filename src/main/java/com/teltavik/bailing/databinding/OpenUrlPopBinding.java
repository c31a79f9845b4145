/*
 * Gives typed access to the views of the open_url_pop layout: an EditText, two text views, a plain
 * view and the child with id toolbar, which gets its own nested binding. Both inflate overloads
 * build the view tree and hand its root to bind. bind looks up each required child and only then
 * calls the private constructor, so a binding exists only when every child was found; otherwise
 * bind throws and returns nothing.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class OpenUrlPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etViews;

  /**
   * Held as a nested FfActionbarBinding built from the child with id toolbar, so its inner views
   * are reached through this field rather than looked up again.
   */
  @NonNull
  public final FfActionbarBinding toolbar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View viewBlank;

  private OpenUrlPopBinding(@NonNull LinearLayout rootView, @NonNull EditText etViews,
      @NonNull FfActionbarBinding toolbar, @NonNull TextView tvCancel, @NonNull TextView tvOk,
      @NonNull View viewBlank) {
    this.rootView = rootView;
    this.etViews = etViews;
    this.toolbar = toolbar;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.viewBlank = viewBlank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenUrlPopBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenUrlPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than the parent, which
    // bind needs; the parent only supplies layout parameters, and it must be non-null when
    // attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.open_url_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenUrlPopBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block and skips the constructor, with id still holding
    // the id that was not found.
    missingId: {
      id = R.id.et_views;
      EditText etViews = ViewBindings.findChildViewById(rootView, id);
      if (etViews == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      FfActionbarBinding binding_toolbar = FfActionbarBinding.bind(toolbar);

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.view_blank;
      View viewBlank = ViewBindings.findChildViewById(rootView, id);
      if (viewBlank == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, and it is reached only after all
      // five lookups succeed.
      return new OpenUrlPopBinding((LinearLayout) rootView, etViews, binding_toolbar, tvCancel,
          tvOk, viewBlank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
