/*
 * Binds the views of the activity_ttsactivity layout under a FrameLayout root: nine ImageViews,
 * six LinearLayouts, a plain View, a ScrollView and twelve TextViews, twenty-nine children in all.
 * inflate builds the view tree and passes it to bind. bind resolves every child by id in the same
 * order as the constructor parameters and throws a NullPointerException naming the first one
 * absent. Every field is final and set only by the private constructor, so a binding never changes
 * once built.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityTtsactivityBinding implements ViewBinding {
  /**
   * getRoot returns this with its concrete FrameLayout type, narrowing the View return type
   * declared by ViewBinding.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields are ordered alphabetically by name, and bind searches them in that same order, which
   * decides which absent view an error reports.
   */
  @NonNull
  public final ImageView btnHome;

  @NonNull
  public final ImageView btnRead;

  @NonNull
  public final ImageView btnSpeedDown;

  @NonNull
  public final ImageView btnSpeedUp;

  @NonNull
  public final ImageView ivBookCover;

  @NonNull
  public final ImageView ivNextChapter;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPrevChapter;

  @NonNull
  public final ImageView ivTtsPreview;

  @NonNull
  public final LinearLayout llExpire;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final LinearLayout llReadingCard;

  @NonNull
  public final LinearLayout llSetup;

  @NonNull
  public final LinearLayout llSpeed;

  @NonNull
  public final LinearLayout llVoiceType;

  /**
   * Typed as a plain View, so callers get only View methods, such as visibility and click
   * handling, without a cast.
   */
  @NonNull
  public final View overlayMask;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvAzure;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvChapterInfo;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvFormatSize;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvLocal;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvOrder;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedSet;

  @NonNull
  public final TextView tvText;

  /**
   * Parameters follow the field order. bind passes only views it has already checked for null, so
   * the constructor does no checks of its own.
   */
  private ActivityTtsactivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnHome,
      @NonNull ImageView btnRead, @NonNull ImageView btnSpeedDown, @NonNull ImageView btnSpeedUp,
      @NonNull ImageView ivBookCover, @NonNull ImageView ivNextChapter, @NonNull ImageView ivPlay,
      @NonNull ImageView ivPrevChapter, @NonNull ImageView ivTtsPreview,
      @NonNull LinearLayout llExpire, @NonNull LinearLayout llNotice,
      @NonNull LinearLayout llReadingCard, @NonNull LinearLayout llSetup,
      @NonNull LinearLayout llSpeed, @NonNull LinearLayout llVoiceType, @NonNull View overlayMask,
      @NonNull ScrollView scrollView, @NonNull TextView tvAzure, @NonNull TextView tvBookName,
      @NonNull TextView tvChapterInfo, @NonNull TextView tvClose, @NonNull TextView tvFormatSize,
      @NonNull TextView tvHint, @NonNull TextView tvLocal, @NonNull TextView tvNotice,
      @NonNull TextView tvOrder, @NonNull TextView tvSpeed, @NonNull TextView tvSpeedSet,
      @NonNull TextView tvText) {
    // Stores references only; the views remain part of the tree under rootView.
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnRead = btnRead;
    this.btnSpeedDown = btnSpeedDown;
    this.btnSpeedUp = btnSpeedUp;
    this.ivBookCover = ivBookCover;
    this.ivNextChapter = ivNextChapter;
    this.ivPlay = ivPlay;
    this.ivPrevChapter = ivPrevChapter;
    this.ivTtsPreview = ivTtsPreview;
    this.llExpire = llExpire;
    this.llNotice = llNotice;
    this.llReadingCard = llReadingCard;
    this.llSetup = llSetup;
    this.llSpeed = llSpeed;
    this.llVoiceType = llVoiceType;
    this.overlayMask = overlayMask;
    this.scrollView = scrollView;
    this.tvAzure = tvAzure;
    this.tvBookName = tvBookName;
    this.tvChapterInfo = tvChapterInfo;
    this.tvClose = tvClose;
    this.tvFormatSize = tvFormatSize;
    this.tvHint = tvHint;
    this.tvLocal = tvLocal;
    this.tvNotice = tvNotice;
    this.tvOrder = tvOrder;
    this.tvSpeed = tvSpeed;
    this.tvSpeedSet = tvSpeedSet;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTtsactivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the root then carries no
    // parent-derived layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTtsactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToRoot false makes inflate return the
    // FrameLayout root itself, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_ttsactivity, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    // bind receives the root whether or not it was attached and does not use the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTtsactivityBinding bind(@NonNull View rootView) {
    // Holds the id of the view being searched. Because the block below breaks as soon as a lookup
    // returns null, id ends up naming the first missing view.
    int id;
    missingId: {
      id = R.id.btn_home;
      // findChildViewById skips rootView itself and searches its descendants, returning null when
      // nothing has the id, so an id placed on the root would count as missing.
      ImageView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_read;
      ImageView btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.btn_speed_down;
      ImageView btnSpeedDown = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedDown == null) {
        break missingId;
      }

      id = R.id.btn_speed_up;
      ImageView btnSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedUp == null) {
        break missingId;
      }

      id = R.id.iv_book_cover;
      ImageView ivBookCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover == null) {
        break missingId;
      }

      id = R.id.iv_next_chapter;
      ImageView ivNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (ivNextChapter == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_prev_chapter;
      ImageView ivPrevChapter = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevChapter == null) {
        break missingId;
      }

      id = R.id.iv_tts_preview;
      ImageView ivTtsPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivTtsPreview == null) {
        break missingId;
      }

      // The six LinearLayouts are checked from here; if ll_expire is missing, the nine ImageView
      // lookups above have already run and nothing below is searched.
      id = R.id.ll_expire;
      LinearLayout llExpire = ViewBindings.findChildViewById(rootView, id);
      if (llExpire == null) {
        break missingId;
      }

      id = R.id.ll_notice;
      LinearLayout llNotice = ViewBindings.findChildViewById(rootView, id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.ll_reading_card;
      LinearLayout llReadingCard = ViewBindings.findChildViewById(rootView, id);
      if (llReadingCard == null) {
        break missingId;
      }

      id = R.id.ll_setup;
      LinearLayout llSetup = ViewBindings.findChildViewById(rootView, id);
      if (llSetup == null) {
        break missingId;
      }

      id = R.id.ll_speed;
      LinearLayout llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.ll_voice_type;
      LinearLayout llVoiceType = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceType == null) {
        break missingId;
      }

      // overlay_mask accepts any View subclass, since the result is assigned to a View variable.
      id = R.id.overlay_mask;
      View overlayMask = ViewBindings.findChildViewById(rootView, id);
      if (overlayMask == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The twelve TextViews come last, so a layout missing only a TextView still runs all
      // seventeen earlier lookups before failing.
      id = R.id.tv_azure;
      TextView tvAzure = ViewBindings.findChildViewById(rootView, id);
      if (tvAzure == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_chapter_info;
      TextView tvChapterInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterInfo == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_format_size;
      TextView tvFormatSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatSize == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_local;
      TextView tvLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocal == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_order;
      TextView tvOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvOrder == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_speed_set;
      TextView tvSpeedSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedSet == null) {
        break missingId;
      }

      // tv_text is the last lookup, so if it alone is missing, every other view has been found and
      // then discarded before the exception.
      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups succeed. The cast throws ClassCastException if
      // rootView is not a FrameLayout, after every lookup has already run.
      return new ActivityTtsactivityBinding((FrameLayout) rootView, btnHome, btnRead, btnSpeedDown,
          btnSpeedUp, ivBookCover, ivNextChapter, ivPlay, ivPrevChapter, ivTtsPreview, llExpire,
          llNotice, llReadingCard, llSetup, llSpeed, llVoiceType, overlayMask, scrollView, tvAzure,
          tvBookName, tvChapterInfo, tvClose, tvFormatSize, tvHint, tvLocal, tvNotice, tvOrder,
          tvSpeed, tvSpeedSet, tvText);
    }
    // Turns the numeric id into a readable name, for example "com.teltavik.bailing:id/tv_speed_set".
    // The exception is a NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout lacking tv_hint and tv_text reports tv_hint alone, because lookups stop at
    // the first miss and tv_hint precedes tv_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
