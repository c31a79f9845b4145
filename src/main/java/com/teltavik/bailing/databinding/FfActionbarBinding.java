/*
 * Gives typed access to the ff_actionbar layout: an ImageView, two LinearLayouts and a TextView
 * under a LinearLayout root. inflate creates the tree and bind resolves the four ids in order, so
 * a returned binding has every field set. A tree lacking one of them raises an exception naming
 * the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * Binding for R.layout.ff_actionbar.
 */
public final class FfActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionBarBackBackIcon;

  @NonNull
  public final LinearLayout actionBarBackLl;

  @NonNull
  public final LinearLayout actionBarMenuContainer;

  @NonNull
  public final TextView actionBarTitle;

  private FfActionbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionBarBackBackIcon, @NonNull LinearLayout actionBarBackLl,
      @NonNull LinearLayout actionBarMenuContainer, @NonNull TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBackBackIcon = actionBarBackBackIcon;
    this.actionBarBackLl = actionBarBackLl;
    this.actionBarMenuContainer = actionBarMenuContainer;
    this.actionBarTitle = actionBarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FfActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FfActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false means the inflater never adds the root itself, and parent only helps create
    // layout params. attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.ff_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FfActionbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Underscored ids map to camelCase fields: R.id.actionBar_back_backIcon fills
      // actionBarBackBackIcon.
      id = R.id.actionBar_back_backIcon;
      ImageView actionBarBackBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackBackIcon == null) {
        break missingId;
      }

      id = R.id.actionBar_back_ll;
      LinearLayout actionBarBackLl = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackLl == null) {
        break missingId;
      }

      id = R.id.actionBar_menu_container;
      LinearLayout actionBarMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBarMenuContainer == null) {
        break missingId;
      }

      id = R.id.actionBar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // Runs only once all four views are found; a root that is not a LinearLayout throws at the
      // cast.
      return new FfActionbarBinding((LinearLayout) rootView, actionBarBackBackIcon,
          actionBarBackLl, actionBarMenuContainer, actionBarTitle);
    }
    // id still holds the lookup that failed, for example R.id.actionBar_title if only the title is
    // missing, and getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
