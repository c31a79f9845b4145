/*
 * Wraps the pop_read_turning layout, whose root is a LinearLayout, in a binding with seventeen
 * required child views. These are one icon, two LinearLayouts, a plain View, nine RadioButtons and
 * four RadioGroups. inflate builds the layout detached and attaches it only on request, then hands
 * the root to bind. bind looks up each child by id in alphabetical order of field name and
 * constructs the binding only if none is missing. Otherwise it throws a NullPointerException
 * naming the first missing id, so callers never receive a partly filled binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class PopReadTurningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionBarBackBackIcon;

  @NonNull
  public final LinearLayout ivBack;

  /**
   * Held as a plain View because the lookup asks for no narrower type.
   */
  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llReadTurn;

  /**
   * The RadioButtons and RadioGroups below are looked up independently by their own ids; bind does
   * not check which group a button sits in.
   */
  @NonNull
  public final RadioButton rbCloseNext;

  @NonNull
  public final RadioButton rbCloseWifi;

  @NonNull
  public final RadioButton rbOpenFive;

  @NonNull
  public final RadioButton rbOpenNext;

  @NonNull
  public final RadioButton rbOpenTen;

  @NonNull
  public final RadioButton rbOpenWifi;

  @NonNull
  public final RadioButton readSettingRbCover;

  @NonNull
  public final RadioButton readSettingRbScroll;

  @NonNull
  public final RadioButton readSettingRbSimulation;

  /**
   * The four groups are separate fields from their buttons, so a caller can read a group's checked
   * id or reach an individual button directly.
   */
  @NonNull
  public final RadioGroup rgAutoCache;

  @NonNull
  public final RadioGroup rgDialogReadModel;

  @NonNull
  public final RadioGroup rgLeftNext;

  @NonNull
  public final RadioGroup rgWifi;

  private PopReadTurningBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionBarBackBackIcon, @NonNull LinearLayout ivBack, @NonNull View ivEmpty,
      @NonNull LinearLayout llReadTurn, @NonNull RadioButton rbCloseNext,
      @NonNull RadioButton rbCloseWifi, @NonNull RadioButton rbOpenFive,
      @NonNull RadioButton rbOpenNext, @NonNull RadioButton rbOpenTen,
      @NonNull RadioButton rbOpenWifi, @NonNull RadioButton readSettingRbCover,
      @NonNull RadioButton readSettingRbScroll, @NonNull RadioButton readSettingRbSimulation,
      @NonNull RadioGroup rgAutoCache, @NonNull RadioGroup rgDialogReadModel,
      @NonNull RadioGroup rgLeftNext, @NonNull RadioGroup rgWifi) {
    // Only bind calls this private constructor, and only after all seventeen arguments pass their
    // null checks, so the @NonNull marks on the fields hold.
    this.rootView = rootView;
    this.actionBarBackBackIcon = actionBarBackBackIcon;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.llReadTurn = llReadTurn;
    this.rbCloseNext = rbCloseNext;
    this.rbCloseWifi = rbCloseWifi;
    this.rbOpenFive = rbOpenFive;
    this.rbOpenNext = rbOpenNext;
    this.rbOpenTen = rbOpenTen;
    this.rbOpenWifi = rbOpenWifi;
    this.readSettingRbCover = readSettingRbCover;
    this.readSettingRbScroll = readSettingRbScroll;
    this.readSettingRbSimulation = readSettingRbSimulation;
    this.rgAutoCache = rgAutoCache;
    this.rgDialogReadModel = rgDialogReadModel;
    this.rgLeftNext = rgLeftNext;
    this.rgWifi = rgWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadTurningBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach; the root gets no layout params from a parent until a caller
    // adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadTurningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded; the inflater receives false and the attach is
    // done manually. A non-null parent still supplies layout params for the root. If
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.pop_read_turning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadTurningBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming exactly the view that was
    // absent. With seventeen checks in alphabetical field order, a layout missing both rbOpenTen
    // and rgWifi reports only R.id.rbOpenTen. A second missing view shows up only after the first
    // is restored.
    missingId: {
      id = R.id.actionBar_back_backIcon;
      ImageView actionBarBackBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackBackIcon == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_read_turn;
      LinearLayout llReadTurn = ViewBindings.findChildViewById(rootView, id);
      if (llReadTurn == null) {
        break missingId;
      }

      id = R.id.rbCloseNext;
      RadioButton rbCloseNext = ViewBindings.findChildViewById(rootView, id);
      if (rbCloseNext == null) {
        break missingId;
      }

      id = R.id.rbCloseWifi;
      RadioButton rbCloseWifi = ViewBindings.findChildViewById(rootView, id);
      if (rbCloseWifi == null) {
        break missingId;
      }

      id = R.id.rbOpenFive;
      RadioButton rbOpenFive = ViewBindings.findChildViewById(rootView, id);
      if (rbOpenFive == null) {
        break missingId;
      }

      id = R.id.rbOpenNext;
      RadioButton rbOpenNext = ViewBindings.findChildViewById(rootView, id);
      if (rbOpenNext == null) {
        break missingId;
      }

      id = R.id.rbOpenTen;
      RadioButton rbOpenTen = ViewBindings.findChildViewById(rootView, id);
      if (rbOpenTen == null) {
        break missingId;
      }

      id = R.id.rbOpenWifi;
      RadioButton rbOpenWifi = ViewBindings.findChildViewById(rootView, id);
      if (rbOpenWifi == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_cover;
      RadioButton readSettingRbCover = ViewBindings.findChildViewById(rootView, id);
      if (readSettingRbCover == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_scroll;
      RadioButton readSettingRbScroll = ViewBindings.findChildViewById(rootView, id);
      if (readSettingRbScroll == null) {
        break missingId;
      }

      id = R.id.read_setting_rb_simulation;
      RadioButton readSettingRbSimulation = ViewBindings.findChildViewById(rootView, id);
      if (readSettingRbSimulation == null) {
        break missingId;
      }

      id = R.id.rgAutoCache;
      RadioGroup rgAutoCache = ViewBindings.findChildViewById(rootView, id);
      if (rgAutoCache == null) {
        break missingId;
      }

      // The id resource name is rg_dialog_read_model while the field is rgDialogReadModel; error
      // messages show the resource name, not the field name.
      id = R.id.rg_dialog_read_model;
      RadioGroup rgDialogReadModel = ViewBindings.findChildViewById(rootView, id);
      if (rgDialogReadModel == null) {
        break missingId;
      }

      id = R.id.rgLeftNext;
      RadioGroup rgLeftNext = ViewBindings.findChildViewById(rootView, id);
      if (rgLeftNext == null) {
        break missingId;
      }

      id = R.id.rgWifi;
      RadioGroup rgWifi = ViewBindings.findChildViewById(rootView, id);
      if (rgWifi == null) {
        break missingId;
      }

      // Runs only when no break occurred. The cast requires the root to be a LinearLayout, or it
      // throws ClassCastException before any binding is returned.
      return new PopReadTurningBinding((LinearLayout) rootView, actionBarBackBackIcon, ivBack,
          ivEmpty, llReadTurn, rbCloseNext, rbCloseWifi, rbOpenFive, rbOpenNext, rbOpenTen,
          rbOpenWifi, readSettingRbCover, readSettingRbScroll, readSettingRbSimulation, rgAutoCache,
          rgDialogReadModel, rgLeftNext, rgWifi);
    }
    // The id left from the failed step is turned into its full resource name to build the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
