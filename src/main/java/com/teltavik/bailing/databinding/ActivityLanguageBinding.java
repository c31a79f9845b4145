/*
 * Binds activity_language to three fields: two RadioButtons and the RadioGroup under a
 * LinearLayout root. bind tries rbEN, then rbTW, then rgLanguage, and only a root with all three
 * yields an instance. Otherwise it throws with the name of the first absent id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * Binding for R.layout.activity_language.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbEN;

  @NonNull
  public final RadioButton rbTW;

  @NonNull
  public final RadioGroup rgLanguage;

  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rbEN,
      @NonNull RadioButton rbTW, @NonNull RadioGroup rgLanguage) {
    this.rootView = rootView;
    this.rbEN = rbEN;
    this.rbTW = rbTW;
    this.rgLanguage = rgLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent shape layout params without adding the
    // view; attachToParent below decides whether the view is added.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    int id;
    // All lookups sit in this labeled block, so any failure can jump straight to the single error
    // path after it.
    missingId: {
      id = R.id.rbEN;
      RadioButton rbEN = ViewBindings.findChildViewById(rootView, id);
      if (rbEN == null) {
        break missingId;
      }

      id = R.id.rbTW;
      RadioButton rbTW = ViewBindings.findChildViewById(rootView, id);
      if (rbTW == null) {
        break missingId;
      }

      id = R.id.rgLanguage;
      RadioGroup rgLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rgLanguage == null) {
        break missingId;
      }

      // Each field has been checked non-null by now, matching the @NonNull annotations; the root
      // must be a LinearLayout for the cast.
      return new ActivityLanguageBinding((LinearLayout) rootView, rbEN, rbTW, rgLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
