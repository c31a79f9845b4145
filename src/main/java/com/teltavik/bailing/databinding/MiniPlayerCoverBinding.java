/*
 * Binds the mini_player_cover layout: a FrameLayout root with three image views, for closing, a
 * play/pause overlay and the book cover. bind resolves the three ids in order.
 * miniPlayerCoverContainer is the root cast to FrameLayout, so it is the same object getRoot()
 * returns. iv_book_cover is also used by the mini_player binding, but each bind searches only
 * under the root it is given, so the two holders never share a view.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class MiniPlayerCoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnPlayPauseOverlay;

  @NonNull
  public final ImageView ivBookCover;

  /**
   * This is the root under a second name, so it adds no extra view to find or keep.
   */
  @NonNull
  public final FrameLayout miniPlayerCoverContainer;

  private MiniPlayerCoverBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnPlayPauseOverlay, @NonNull ImageView ivBookCover,
      @NonNull FrameLayout miniPlayerCoverContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPlayPauseOverlay = btnPlayPauseOverlay;
    this.ivBookCover = ivBookCover;
    this.miniPlayerCoverContainer = miniPlayerCoverContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniPlayerCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniPlayerCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attachment follows just when attachToParent is true.
    View root = inflater.inflate(R.layout.mini_player_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniPlayerCoverBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go btn_close, btn_play_pause_overlay, iv_book_cover. For example, if only the
    // overlay is missing, btn_close succeeds and the break leaves id at
    // R.id.btn_play_pause_overlay for the message.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_play_pause_overlay;
      ImageView btnPlayPauseOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPauseOverlay == null) {
        break missingId;
      }

      id = R.id.iv_book_cover;
      ImageView ivBookCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBookCover == null) {
        break missingId;
      }

      // This runs after all three lookups succeed, so a wrong root type surfaces here as
      // ClassCastException rather than as the missing-view exception.
      FrameLayout miniPlayerCoverContainer = (FrameLayout) rootView;

      return new MiniPlayerCoverBinding((FrameLayout) rootView, btnClose, btnPlayPauseOverlay,
          ivBookCover, miniPlayerCoverContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first id whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
