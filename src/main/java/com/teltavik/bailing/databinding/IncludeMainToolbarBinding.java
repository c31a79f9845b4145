/*
 * Binds the include_main_toolbar layout, either on its own via inflate or through the nested bind
 * call of another binding that includes it. bind finds two ImageViews and a TabLayout under the
 * root. It exposes the ConstraintLayout root twice, as getRoot and as llBgVip. The first missing
 * child stops the lookups and throws with its id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

public final class IncludeMainToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnFind;

  @NonNull
  public final ImageView btnMenu;

  /**
   * Same object as rootView; anything set through either field applies to that one view.
   */
  @NonNull
  public final ConstraintLayout llBgVip;

  @NonNull
  public final TabLayout tabSuggestLayout;

  private IncludeMainToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnFind, @NonNull ImageView btnMenu, @NonNull ConstraintLayout llBgVip,
      @NonNull TabLayout tabSuggestLayout) {
    this.rootView = rootView;
    this.btnFind = btnFind;
    this.btnMenu = btnMenu;
    this.llBgVip = llBgVip;
    this.tabSuggestLayout = tabSuggestLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.include_main_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.btnFind;
      ImageView btnFind = ViewBindings.findChildViewById(rootView, id);
      if (btnFind == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      // The root view itself is the llBgVip layout
      ConstraintLayout llBgVip = (ConstraintLayout) rootView;

      // findChildViewById searches only beneath the root, so the root's own id could not be found
      // this way. tab_suggest_layout is checked last, so it is reported only when btnFind and
      // btnMenu both exist.
      id = R.id.tab_suggest_layout;
      TabLayout tabSuggestLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabSuggestLayout == null) {
        break missingId;
      }

      return new IncludeMainToolbarBinding((ConstraintLayout) rootView, btnFind, btnMenu, llBgVip,
          tabSuggestLayout);
    }
    // id holds the last assignment before the break, e.g. btnMenu when btnFind was found but
    // btnMenu was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
