/*
 * Wraps the fragment_new_suggest_main layout: a ConstraintLayout root that contains an included
 * toolbar and a ViewPager. bind finds the include's root view, wraps it in an
 * IncludeMainToolbarBinding, then finds the pager. If either id is absent, it throws a
 * NullPointerException naming that id. The inflate methods build the view tree and finish through
 * bind.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.teltavik.bailing.R;

public final class FragmentNewSuggestMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding built from the include's root view, not the view itself.
   */
  @NonNull
  public final IncludeMainToolbarBinding includeMainToolbar;

  @NonNull
  public final ViewPager viewSuggestPager;

  private FragmentNewSuggestMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeMainToolbarBinding includeMainToolbar, @NonNull ViewPager viewSuggestPager) {
    this.rootView = rootView;
    this.includeMainToolbar = includeMainToolbar;
    this.viewSuggestPager = viewSuggestPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewSuggestMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewSuggestMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_suggest_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewSuggestMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_main_toolbar;
      // The included root is looked up as a plain View, since it is only passed on to
      // IncludeMainToolbarBinding.bind.
      View includeMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeMainToolbar == null) {
        break missingId;
      }
      // Runs before the pager lookup, so anything this call throws surfaces ahead of a
      // missing-pager error.
      IncludeMainToolbarBinding binding_includeMainToolbar = IncludeMainToolbarBinding.bind(includeMainToolbar);

      id = R.id.view_suggest_pager;
      ViewPager viewSuggestPager = ViewBindings.findChildViewById(rootView, id);
      if (viewSuggestPager == null) {
        break missingId;
      }

      return new FragmentNewSuggestMainBinding((ConstraintLayout) rootView,
          binding_includeMainToolbar, viewSuggestPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
