/*
 * Wraps the bookshelf_item layout, whose root is a single ToggleRadioButton. That one view is
 * exposed as both rootView and txtCollectTab. The inflate overloads inflate the layout and pass
 * the root to bind, which performs no child lookups.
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

public final class BookshelfItemBinding implements ViewBinding {
  @NonNull
  private final ToggleRadioButton rootView;

  @NonNull
  public final ToggleRadioButton txtCollectTab;

  private BookshelfItemBinding(@NonNull ToggleRadioButton rootView,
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
  public static BookshelfItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookshelfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point; any attach is done manually below.
    View root = inflater.inflate(R.layout.bookshelf_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookshelfItemBinding bind(@NonNull View rootView) {
    // Since there is no child lookup whose ID could be reported, a null root is rejected directly
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the collect tab itself, so both fields refer to one view. The cast throws
    // ClassCastException if the root is not a ToggleRadioButton.
    ToggleRadioButton txtCollectTab = (ToggleRadioButton) rootView;
    return new BookshelfItemBinding((ToggleRadioButton) rootView, txtCollectTab);
  }
}
