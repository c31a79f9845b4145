/*
 * Binds the pop_language layout: a LinearLayout root with a ConstraintLayout, a RecyclerView, a
 * TabLayout, a TextView, a plain View and an included action bar held as a nested
 * FfActionbarBinding. bind finds each id in field order and wraps the action-bar view with
 * FfActionbarBinding.bind as soon as it is found. It throws naming the first id that is absent.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

/**
 * Binding for R.layout.pop_language.
 */
public final class PopLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTranslator;

  /**
   * Holds a nested binding rather than a view; its root is the view found under the ffActionbar id
   * inside bind.
   */
  @NonNull
  public final FfActionbarBinding ffActionbar;

  /**
   * Typed only as View, so any view class satisfies the lookup for this id.
   */
  @NonNull
  public final View ivEmpty;

  @NonNull
  public final RecyclerView rvTranslator;

  /**
   * TabLayout comes from the Material Components library, so the view under this id must be that
   * class or a subclass.
   */
  @NonNull
  public final TabLayout tabLanguage;

  @NonNull
  public final TextView tvConfirm;

  private PopLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTranslator, @NonNull FfActionbarBinding ffActionbar,
      @NonNull View ivEmpty, @NonNull RecyclerView rvTranslator, @NonNull TabLayout tabLanguage,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.clTranslator = clTranslator;
    this.ffActionbar = ffActionbar;
    this.ivEmpty = ivEmpty;
    this.rvTranslator = rvTranslator;
    this.tabLanguage = tabLanguage;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clTranslator;
      ConstraintLayout clTranslator = ViewBindings.findChildViewById(rootView, id);
      if (clTranslator == null) {
        break missingId;
      }

      id = R.id.ffActionbar;
      // Looked up as a plain View because it is only passed on to the nested binding.
      View ffActionbar = ViewBindings.findChildViewById(rootView, id);
      if (ffActionbar == null) {
        break missingId;
      }
      // Runs before the later lookups, so anything this nested bind throws surfaces ahead of the
      // checks for ivEmpty and the remaining ids.
      FfActionbarBinding binding_ffActionbar = FfActionbarBinding.bind(ffActionbar);

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.rvTranslator;
      RecyclerView rvTranslator = ViewBindings.findChildViewById(rootView, id);
      if (rvTranslator == null) {
        break missingId;
      }

      id = R.id.tabLanguage;
      TabLayout tabLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tabLanguage == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The nested binding, not the raw action-bar view, is stored; the root cast requires a
      // LinearLayout.
      return new PopLanguageBinding((LinearLayout) rootView, clTranslator, binding_ffActionbar,
          ivEmpty, rvTranslator, tabLanguage, tvConfirm);
    }
    // Only a break reaches here; the resource name of the failing id is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
