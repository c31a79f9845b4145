/*
 * Binds the fragment_stack_new layout: a ConstraintLayout root with seven plain child views plus
 * an included toolbar, which gets its own nested IncludeMainToolbarBinding. inflate creates the
 * tree and calls bind. bind looks the children up one by one, stops at the first missing id and
 * throws, and builds the binding only when all eight are found. The toolbar's widgets are read
 * through includeMainToolbar, not through this class's own fields.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.VerticalRollTextview;

public final class FragmentStackNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout flGoToSee;

  /**
   * Nested binding for the included toolbar. Its root is the view found under
   * include_main_toolbar, so its getRoot returns that view rather than this binding's root.
   */
  @NonNull
  public final IncludeMainToolbarBinding includeMainToolbar;

  @NonNull
  public final View line;

  @NonNull
  public final RadioGroup rgTitle;

  @NonNull
  public final RecyclerView rvStack;

  @NonNull
  public final AppCompatTextView tvDeepSearch;

  @NonNull
  public final VerticalRollTextview tvDimensionIntro;

  @NonNull
  public final AppCompatTextView tvGo;

  private FragmentStackNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout flGoToSee, @NonNull IncludeMainToolbarBinding includeMainToolbar,
      @NonNull View line, @NonNull RadioGroup rgTitle, @NonNull RecyclerView rvStack,
      @NonNull AppCompatTextView tvDeepSearch, @NonNull VerticalRollTextview tvDimensionIntro,
      @NonNull AppCompatTextView tvGo) {
    this.rootView = rootView;
    this.flGoToSee = flGoToSee;
    this.includeMainToolbar = includeMainToolbar;
    this.line = line;
    this.rgTitle = rgTitle;
    this.rvStack = rvStack;
    this.tvDeepSearch = tvDeepSearch;
    this.tvDimensionIntro = tvDimensionIntro;
    this.tvGo = tvGo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStackNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStackNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. Attachment is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_stack_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStackNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.flGoToSee;
      ConstraintLayout flGoToSee = ViewBindings.findChildViewById(rootView, id);
      if (flGoToSee == null) {
        break missingId;
      }

      id = R.id.include_main_toolbar;
      // Fetched as a plain View because the nested bind, not this method, checks its type and
      // children.
      View includeMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeMainToolbar == null) {
        break missingId;
      }
      // The nested bind runs before line is looked up. It throws on its own if btnFind, btnMenu or
      // tab_suggest_layout is missing, or if the included root is not a ConstraintLayout. Such a
      // failure leaves this method before its own missingId handler, so the message names the
      // toolbar child, not include_main_toolbar.
      IncludeMainToolbarBinding binding_includeMainToolbar = IncludeMainToolbarBinding.bind(includeMainToolbar);

      id = R.id.line;
      // Typed as View, so any widget with this id is accepted.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rgTitle;
      RadioGroup rgTitle = ViewBindings.findChildViewById(rootView, id);
      if (rgTitle == null) {
        break missingId;
      }

      id = R.id.rvStack;
      RecyclerView rvStack = ViewBindings.findChildViewById(rootView, id);
      if (rvStack == null) {
        break missingId;
      }

      id = R.id.tvDeepSearch;
      AppCompatTextView tvDeepSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvDeepSearch == null) {
        break missingId;
      }

      id = R.id.tvDimensionIntro;
      VerticalRollTextview tvDimensionIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvDimensionIntro == null) {
        break missingId;
      }

      id = R.id.tvGo;
      AppCompatTextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      return new FragmentStackNewBinding((ConstraintLayout) rootView, flGoToSee,
          binding_includeMainToolbar, line, rgTitle, rvStack, tvDeepSearch, tvDimensionIntro, tvGo
          );
    }
    // id still holds the last id assigned before the break; for example, a missing rvStack gives a
    // message ending in id/rvStack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
