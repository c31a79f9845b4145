/*
 * Wraps the allstack_item_tab layout, a LinearLayout root with one TextView, and exposes that
 * TextView as a final field. The inflate overloads inflate the layout and hand the root to bind.
 * bind finds the text view by ID or throws, naming the missing ID.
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

public final class AllstackItemTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAllstackTab;

  private AllstackItemTabBinding(@NonNull LinearLayout rootView,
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
  public static AllstackItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllstackItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attach happens inside the inflater; the parent only provides layout params, and attaching
    // is left to the next check.
    View root = inflater.inflate(R.layout.allstack_item_tab, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllstackItemTabBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      id = R.id.txt_allstack_tab;
      TextView txtAllstackTab = ViewBindings.findChildViewById(rootView, id);
      if (txtAllstackTab == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root passed in is of another
      // type.
      return new AllstackItemTabBinding((LinearLayout) rootView, txtAllstackTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
