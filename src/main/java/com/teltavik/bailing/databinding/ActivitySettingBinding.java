/*
 * Holds direct references to the views of the activity_setting layout so callers avoid repeated
 * findViewById calls. inflate builds the view tree and hands it to bind. bind looks up each
 * required child by id, stops at the first one that is absent, and otherwise builds the binding.
 * The private constructor only stores what bind found. The root must be a ConstraintLayout because
 * bind casts it, and getRoot returns that same object.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and reachable through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llClearCache;

  @NonNull
  public final LinearLayout llSettingContent;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCache;

  @NonNull
  public final TextView tvDelAccount;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvSecurity;

  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llClearCache, @NonNull LinearLayout llSettingContent,
      @NonNull ScrollView scrollView, @NonNull TextView tvAbout, @NonNull TextView tvAgreement,
      @NonNull TextView tvCache, @NonNull TextView tvDelAccount, @NonNull TextView tvLogout,
      @NonNull TextView tvPrivacy, @NonNull TextView tvSecurity) {
    this.rootView = rootView;
    this.llClearCache = llClearCache;
    this.llSettingContent = llSettingContent;
    this.scrollView = scrollView;
    this.tvAbout = tvAbout;
    this.tvAgreement = tvAgreement;
    this.tvCache = tvCache;
    this.tvDelAccount = tvDelAccount;
    this.tvLogout = tvLogout;
    this.tvPrivacy = tvPrivacy;
    this.tvSecurity = tvSecurity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated without container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type while leaving the insertion to the check below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the first view
    // not found and control falls through to the exception below. If all ten views are found, the
    // return inside the block is taken.
    missingId: {
      id = R.id.ll_clear_cache;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when no view has the id.
      LinearLayout llClearCache = ViewBindings.findChildViewById(rootView, id);
      if (llClearCache == null) {
        break missingId;
      }

      id = R.id.ll_setting_content;
      LinearLayout llSettingContent = ViewBindings.findChildViewById(rootView, id);
      if (llSettingContent == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_cache;
      TextView tvCache = ViewBindings.findChildViewById(rootView, id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.tv_del_account;
      TextView tvDelAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDelAccount == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_security;
      TextView tvSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ActivitySettingBinding((ConstraintLayout) rootView, llClearCache,
          llSettingContent, scrollView, tvAbout, tvAgreement, tvCache, tvDelAccount, tvLogout,
          tvPrivacy, tvSecurity);
    }
    // Turns the numeric id into a readable name, for example "com.teltavik.bailing:id/tv_logout".
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking both tv_cache and tv_logout reports only tv_cache, because lookups run in
    // field order and stop at the first miss.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
