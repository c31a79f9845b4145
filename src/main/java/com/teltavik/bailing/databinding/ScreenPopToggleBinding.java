/*
 * Wraps a layout whose whole tree is one ToggleRadioButton. inflate builds it, and bind only casts
 * the root, with no child lookups, so there is no missing-view case.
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

public final class ScreenPopToggleBinding implements ViewBinding {
  @NonNull
  private final ToggleRadioButton rootView;

  private ScreenPopToggleBinding(@NonNull ToggleRadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ToggleRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenPopToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenPopToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.screen_pop_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenPopToggleBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding that
    // holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ToggleRadioButton fails this cast with ClassCastException.
    return new ScreenPopToggleBinding((ToggleRadioButton) rootView);
  }
}
