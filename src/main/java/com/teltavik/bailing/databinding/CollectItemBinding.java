/*
 * Binds the collect_item layout, whose root is a ToggleRadioButton with no child views to look up.
 * txtCollectTab is that same root object under another name. The inflate overloads inflate the
 * layout and pass the root to bind, which casts it and builds the binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.widget.ToggleRadioButton;

public final class CollectItemBinding implements ViewBinding {
  @NonNull
  private final ToggleRadioButton rootView;

  @NonNull
  public final ToggleRadioButton txtCollectTab;

  private CollectItemBinding(@NonNull ToggleRadioButton rootView,
      @NonNull ToggleRadioButton txtCollectTab) {
    this.rootView = rootView;
    this.txtCollectTab = txtCollectTab;
  }

  @Override
  @NonNull
  public ToggleRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.collect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectItemBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView here, and casting null succeeds in Java. This explicit
    // check is therefore what stops a binding with null fields from being built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object backs both getRoot and txtCollectTab. A non-ToggleRadioButton root throws
    // ClassCastException.
    ToggleRadioButton txtCollectTab = (ToggleRadioButton) rootView;

    return new CollectItemBinding((ToggleRadioButton) rootView, txtCollectTab);
  }
}
