/*
 * Binds the security_nickname_pop layout. inflate builds the tree, and bind fetches one EditText
 * and two TextViews by id inside the ConstraintLayout root. bind either returns a binding with all
 * three views set or throws, naming the first id it could not find, so callers never see a partly
 * filled binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class SecurityNicknamePopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etViews;

  @NonNull
  public final TextView tvQueding;

  @NonNull
  public final TextView tvQuxiao;

  private SecurityNicknamePopBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etViews, @NonNull TextView tvQueding, @NonNull TextView tvQuxiao) {
    this.rootView = rootView;
    this.etViews = etViews;
    this.tvQueding = tvQueding;
    this.tvQuxiao = tvQuxiao;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityNicknamePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityNicknamePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters to the inflater; attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.security_nickname_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityNicknamePopBinding bind(@NonNull View rootView) {
    // Breaks out to the error below with the id of the first missing view.
    int id;
    // Checked in the order et_views, tv_queding, tv_quxiao; if the EditText is missing, the other
    // two are never looked up.
    missingId: {
      id = R.id.et_views;
      EditText etViews = ViewBindings.findChildViewById(rootView, id);
      if (etViews == null) {
        break missingId;
      }

      id = R.id.tv_queding;
      TextView tvQueding = ViewBindings.findChildViewById(rootView, id);
      if (tvQueding == null) {
        break missingId;
      }

      id = R.id.tv_quxiao;
      TextView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuxiao == null) {
        break missingId;
      }

      // The cast comes last, so a wrong root type is reported only when all three children exist.
      return new SecurityNicknamePopBinding((ConstraintLayout) rootView, etViews, tvQueding,
          tvQuxiao);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
