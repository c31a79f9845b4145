/*
 * Binds the deriva_bang_list_item layout, exposing its LinearLayout root and a single TextView
 * child, txt_allstack_tab. The inflate overloads inflate the layout and delegate to bind. bind
 * looks up that child and either builds the binding through the private constructor or throws
 * naming the missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DerivaBangListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAllstackTab;

  private DerivaBangListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtAllstackTab) {
    this.rootView = rootView;
    this.txtAllstackTab = txtAllstackTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DerivaBangListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DerivaBangListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.deriva_bang_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DerivaBangListItemBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.txt_allstack_tab;
      // With one required child, the only id the exception can report is txt_allstack_tab.
      TextView txtAllstackTab = ViewBindings.findChildViewById(rootView, id);
      if (txtAllstackTab == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException after the
      // child was found.
      return new DerivaBangListItemBinding((LinearLayout) rootView, txtAllstackTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
