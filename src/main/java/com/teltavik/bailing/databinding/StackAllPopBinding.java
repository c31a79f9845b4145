/*
 * Binds the stack_all_pop layout. inflate builds it, and bind finds its one TextView, tv_one,
 * under the LinearLayout root, throwing with that id's name when it is absent.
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

public final class StackAllPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOne;

  private StackAllPopBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOne) {
    this.rootView = rootView;
    this.tvOne = tvOne;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StackAllPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StackAllPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; attaching with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.stack_all_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StackAllPopBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    missingId: {
      // This is the only lookup, so a missing-view error from this method always names tv_one.
      id = R.id.tv_one;
      TextView tvOne = ViewBindings.findChildViewById(rootView, id);
      if (tvOne == null) {
        break missingId;
      }

      // The cast follows the lookup, so a non-LinearLayout root throws ClassCastException only
      // after tv_one was found.
      return new StackAllPopBinding((LinearLayout) rootView, tvOne);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
