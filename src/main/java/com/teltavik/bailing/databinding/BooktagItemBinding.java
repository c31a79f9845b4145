/*
 * Wraps the booktag_item layout, which has a LinearLayout root, and exposes two children from it.
 * ivVerticalLine is kept as a plain View, and tvTag as a RadioButton. The inflate overloads
 * inflate the layout and hand the root to bind. bind checks the line first, then the tag, and
 * throws on the first one missing, naming its ID.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class BooktagItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View ivVerticalLine;

  @NonNull
  public final RadioButton tvTag;

  private BooktagItemBinding(@NonNull LinearLayout rootView, @NonNull View ivVerticalLine,
      @NonNull RadioButton tvTag) {
    this.rootView = rootView;
    this.ivVerticalLine = ivVerticalLine;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooktagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BooktagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params; the manual add follows.
    View root = inflater.inflate(R.layout.booktag_item, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooktagItemBinding bind(@NonNull View rootView) {
    // On a missing child view, throws with the resource name of that view's ID.
    int id;
    missingId: {
      id = R.id.ivVerticalLine;
      View ivVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (ivVerticalLine == null) {
        break missingId;
      }

      // id is moved to tv_tag before this lookup, so a missing tag is reported by its own ID and
      // not by the line's ID.
      id = R.id.tv_tag;
      RadioButton tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new BooktagItemBinding((LinearLayout) rootView, ivVerticalLine, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
