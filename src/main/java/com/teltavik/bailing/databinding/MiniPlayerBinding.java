/*
 * Binds the mini_player layout: a LinearLayout root with previous, play/pause and next image
 * buttons, a cover image, and book and chapter name text views. miniPlayerContainer is the root
 * itself, assigned by a cast in bind, so it and getRoot() are one object. inflate creates the tree
 * and bind resolves the six id lookups in order. bind returns a full holder or throws for the
 * first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class MiniPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNextChapter;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnPrevChapter;

  @NonNull
  public final ImageView ivBookCover;

  /**
   * The same object as rootView, exposed under a public name. It is not a separate child view.
   */
  @NonNull
  public final LinearLayout miniPlayerContainer;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvChapterName;

  private MiniPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnNextChapter,
      @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnPrevChapter,
      @NonNull ImageView ivBookCover, @NonNull LinearLayout miniPlayerContainer,
      @NonNull TextView tvBookName, @NonNull TextView tvChapterName) {
    this.rootView = rootView;
    this.btnNextChapter = btnNextChapter;
    this.btnPlayPause = btnPlayPause;
    this.btnPrevChapter = btnPrevChapter;
    this.ivBookCover = ivBookCover;
    this.miniPlayerContainer = miniPlayerContainer;
    this.tvBookName = tvBookName;
    this.tvChapterName = tvChapterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the layout params. The root joins the parent only through the addView
    // below.
    View root = inflater.inflate(R.layout.mini_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniPlayerBinding bind(@NonNull View rootView) {
    int id;
    // The order is next, play/pause, previous, cover, book name, chapter name. The container step
    // between cover and book name does no lookup and cannot break, so a failure is always reported
    // by the id of a real search.
    missingId: {
      id = R.id.btn_next_chapter;
      ImageButton btnNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnNextChapter == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_prev_chapter;
      ImageButton btnPrevChapter = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevChapter == null) {
        break missingId;
      }

      id = R.id.iv_book_cover;
      ImageView ivBookCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover == null) {
        break missingId;
      }

      // This cast cannot return null. It throws ClassCastException if the root is not a
      // LinearLayout, before the two text views are searched.
      LinearLayout miniPlayerContainer = (LinearLayout) rootView;

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      TextView tvChapterName = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterName == null) {
        break missingId;
      }

      // Reached only when all six children exist. The root is passed twice, as rootView and as
      // miniPlayerContainer.
      return new MiniPlayerBinding((LinearLayout) rootView, btnNextChapter, btnPlayPause,
          btnPrevChapter, ivBookCover, miniPlayerContainer, tvBookName, tvChapterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
