/*
 * Wraps the suggest_tag_item layout, whose single view is a RadioButton that bind casts and
 * exposes both as the root and as txtCollectTab.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teltavik.bailing.R;

public final class SuggestTagItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton txtCollectTab;

  private SuggestTagItemBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton txtCollectTab) {
    this.rootView = rootView;
    this.txtCollectTab = txtCollectTab;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.suggest_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestTagItemBinding bind(@NonNull View rootView) {
    // A null root would otherwise survive the casts, since casting null succeeds, and leave the
    // binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself, not a child; a root of another type throws ClassCastException.
    RadioButton txtCollectTab = (RadioButton) rootView;

    return new SuggestTagItemBinding((RadioButton) rootView, txtCollectTab);
  }
}
