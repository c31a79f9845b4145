/*
 * Binds the item_language_pop layout: a ConstraintLayout root with a divider View and two
 * AppCompatTextViews. Inflation goes through the inflate overloads into bind, and bind builds the
 * binding only after the three children are found. The root is exposed both through getRoot and
 * through clItemLanguagePop.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ItemLanguagePopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same ConstraintLayout object as rootView.
   */
  @NonNull
  public final ConstraintLayout clItemLanguagePop;

  /**
   * Typed as plain View, so callers get only View methods from it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final AppCompatTextView tvTranslator;

  @NonNull
  public final AppCompatTextView tvUsed;

  private ItemLanguagePopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemLanguagePop, @NonNull View line,
      @NonNull AppCompatTextView tvTranslator, @NonNull AppCompatTextView tvUsed) {
    this.rootView = rootView;
    this.clItemLanguagePop = clItemLanguagePop;
    this.line = line;
    this.tvTranslator = tvTranslator;
    this.tvUsed = tvUsed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLanguagePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguagePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument leaves attaching to the addView call that follows; parent is then
    // required to be non-null.
    View root = inflater.inflate(R.layout.item_language_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguagePopBinding bind(@NonNull View rootView) {
    // Every required child must exist; otherwise the first missing ID is reported.
    int id;
    missingId: {
      // Taken from the root by cast, with no lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any child is checked.
      ConstraintLayout clItemLanguagePop = (ConstraintLayout) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // A null here means no view below the root carries this ID. It sends control to the error
      // path, and tvUsed is then never looked up.
      id = R.id.tvTranslator;
      AppCompatTextView tvTranslator = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslator == null) {
        break missingId;
      }

      id = R.id.tvUsed;
      AppCompatTextView tvUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvUsed == null) {
        break missingId;
      }

      return new ItemLanguagePopBinding((ConstraintLayout) rootView, clItemLanguagePop, line,
          tvTranslator, tvUsed);
    }
    // With line found but tvTranslator missing, id equals R.id.tvTranslator at this point, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
