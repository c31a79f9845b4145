/*
 * Binds the dialog_filter_format layout: three sort radio buttons, a RadioGroup, a RecyclerView
 * for format options and a Switch. Both inflate paths go through bind, which needs all six views
 * under the root and throws a NullPointerException naming the first missing one. No adapter,
 * listener or checked state is set here.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class DialogFilterFormatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbSortAddTime;

  @NonNull
  public final RadioButton rbSortRecentRead;

  @NonNull
  public final RadioButton rbSortSmart;

  @NonNull
  public final RadioGroup rgSortType;

  @NonNull
  public final RecyclerView rvFormatOptions;

  @NonNull
  public final Switch switchShowBadge;

  private DialogFilterFormatBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbSortAddTime, @NonNull RadioButton rbSortRecentRead,
      @NonNull RadioButton rbSortSmart, @NonNull RadioGroup rgSortType,
      @NonNull RecyclerView rvFormatOptions, @NonNull Switch switchShowBadge) {
    this.rootView = rootView;
    this.rbSortAddTime = rbSortAddTime;
    this.rbSortRecentRead = rbSortRecentRead;
    this.rbSortSmart = rbSortSmart;
    this.rgSortType = rgSortType;
    this.rvFormatOptions = rvFormatOptions;
    this.switchShowBadge = switchShowBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterFormatBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the optional addView below keeps the returned root the layout
    // itself. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_filter_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterFormatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rb_sort_add_time;
      // Each find is typed by its variable; a view with this id but another class makes the
      // assignment throw ClassCastException rather than break out.
      RadioButton rbSortAddTime = ViewBindings.findChildViewById(rootView, id);
      if (rbSortAddTime == null) {
        break missingId;
      }

      id = R.id.rb_sort_recent_read;
      RadioButton rbSortRecentRead = ViewBindings.findChildViewById(rootView, id);
      if (rbSortRecentRead == null) {
        break missingId;
      }

      id = R.id.rb_sort_smart;
      RadioButton rbSortSmart = ViewBindings.findChildViewById(rootView, id);
      if (rbSortSmart == null) {
        break missingId;
      }

      id = R.id.rg_sort_type;
      // The group is checked after the buttons, so if both a button and the group are absent the
      // error names the button.
      RadioGroup rgSortType = ViewBindings.findChildViewById(rootView, id);
      if (rgSortType == null) {
        break missingId;
      }

      // Only presence is checked; the RecyclerView comes back with no adapter or layout manager
      // set by this code.
      id = R.id.rv_format_options;
      RecyclerView rvFormatOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvFormatOptions == null) {
        break missingId;
      }

      id = R.id.switch_show_badge;
      Switch switchShowBadge = ViewBindings.findChildViewById(rootView, id);
      if (switchShowBadge == null) {
        break missingId;
      }

      return new DialogFilterFormatBinding((LinearLayout) rootView, rbSortAddTime,
          rbSortRecentRead, rbSortSmart, rgSortType, rvFormatOptions, switchShowBadge);
    }
    // getResourceName yields the full package:type/entry name, which the message appends to its
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
