/*
 * Binds the open_snap_pop layout: three EditText fields, three TextViews and a plain View named
 * viewBlank beneath a LinearLayout root. bind looks up the seven ids in field order and throws on
 * the first that is missing, so a returned instance carries every reference.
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

/**
 * Binding for R.layout.open_snap_pop.
 */
public final class OpenSnapPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAuthor;

  @NonNull
  public final EditText etBookName;

  @NonNull
  public final EditText etDescribe;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvUrl;

  /**
   * Typed only as View, so bind accepts any view class under this id and callers get only the base
   * View API from this field.
   */
  @NonNull
  public final View viewBlank;

  private OpenSnapPopBinding(@NonNull LinearLayout rootView, @NonNull EditText etAuthor,
      @NonNull EditText etBookName, @NonNull EditText etDescribe, @NonNull TextView tvCancel,
      @NonNull TextView tvOk, @NonNull TextView tvUrl, @NonNull View viewBlank) {
    this.rootView = rootView;
    this.etAuthor = etAuthor;
    this.etBookName = etBookName;
    this.etDescribe = etDescribe;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvUrl = tvUrl;
    this.viewBlank = viewBlank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenSnapPopBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root, since no parent is supplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenSnapPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with the parent for layout parameters but never lets the inflater attach. The
    // branch below does the attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.open_snap_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenSnapPopBinding bind(@NonNull View rootView) {
    int id;
    // Every step records its id before searching, so the error path reports exactly the id whose
    // lookup failed. For example, a missing tvOk is reported, and tvUrl and viewBlank are not
    // searched.
    missingId: {
      id = R.id.etAuthor;
      EditText etAuthor = ViewBindings.findChildViewById(rootView, id);
      if (etAuthor == null) {
        break missingId;
      }

      id = R.id.etBookName;
      EditText etBookName = ViewBindings.findChildViewById(rootView, id);
      if (etBookName == null) {
        break missingId;
      }

      id = R.id.etDescribe;
      EditText etDescribe = ViewBindings.findChildViewById(rootView, id);
      if (etDescribe == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.viewBlank;
      // The lookup is assigned to View itself, so any class passes and only the view's presence is
      // checked.
      View viewBlank = ViewBindings.findChildViewById(rootView, id);
      if (viewBlank == null) {
        break missingId;
      }

      // Reached after all seven lookups succeed; the root itself must be a LinearLayout for the
      // cast to pass.
      return new OpenSnapPopBinding((LinearLayout) rootView, etAuthor, etBookName, etDescribe,
          tvCancel, tvOk, tvUrl, viewBlank);
    }
    // getResourceName turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
