/*
 * Binds the suggest_item_fragment layout. inflate builds the tree, and bind finds the
 * txt_suggest_tab TextView under the LinearLayout root, throwing with that id's name when it is
 * absent.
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

public final class SuggestItemFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtSuggestTab;

  private SuggestItemFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtSuggestTab) {
    this.rootView = rootView;
    this.txtSuggestTab = txtSuggestTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestItemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestItemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; with attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.suggest_item_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestItemFragmentBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // This is the one required child, and its absence is the only way to reach the missing-view
      // error.
      id = R.id.txt_suggest_tab;
      TextView txtSuggestTab = ViewBindings.findChildViewById(rootView, id);
      if (txtSuggestTab == null) {
        break missingId;
      }

      return new SuggestItemFragmentBinding((LinearLayout) rootView, txtSuggestTab);
    }
    // getResourceName gives the id's full resource name for the message instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
