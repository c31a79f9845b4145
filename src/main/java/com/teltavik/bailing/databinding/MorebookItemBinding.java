/*
 * Binds the morebook_item layout: a ConstraintLayout root with one image view and four text views,
 * for author, book text, book name and tab. inflate builds the tree and hands it to bind. bind
 * looks up the five ids in field order and returns a holder that exposes them as public final
 * fields, or throws on the first one that is missing. The holder only keeps references to the
 * views.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class MorebookItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgMorebookItem;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookText;

  @NonNull
  public final TextView tvBookname;

  @NonNull
  public final TextView tvMorebookTab;

  private MorebookItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgMorebookItem, @NonNull TextView tvBookAuthor,
      @NonNull TextView tvBookText, @NonNull TextView tvBookname, @NonNull TextView tvMorebookTab) {
    this.rootView = rootView;
    this.imgMorebookItem = imgMorebookItem;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookText = tvBookText;
    this.tvBookname = tvBookname;
    this.tvMorebookTab = tvMorebookTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MorebookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MorebookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. The explicit addView below attaches
    // only on request.
    View root = inflater.inflate(R.layout.morebook_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MorebookItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. If tv_bookname is missing, the break leaves id at
    // R.id.tv_bookname, and the earlier three views found are dropped with no holder made.
    missingId: {
      id = R.id.img_morebook_item;
      ImageView imgMorebookItem = ViewBindings.findChildViewById(rootView, id);
      if (imgMorebookItem == null) {
        break missingId;
      }

      id = R.id.tv_book_author;
      TextView tvBookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvBookAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_text;
      TextView tvBookText = ViewBindings.findChildViewById(rootView, id);
      if (tvBookText == null) {
        break missingId;
      }

      id = R.id.tv_bookname;
      TextView tvBookname = ViewBindings.findChildViewById(rootView, id);
      if (tvBookname == null) {
        break missingId;
      }

      id = R.id.tv_morebook_tab;
      TextView tvMorebookTab = ViewBindings.findChildViewById(rootView, id);
      if (tvMorebookTab == null) {
        break missingId;
      }

      // Every child was found. The root must be a ConstraintLayout for this cast to succeed.
      return new MorebookItemBinding((ConstraintLayout) rootView, imgMorebookItem, tvBookAuthor,
          tvBookText, tvBookname, tvMorebookTab);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException marks the missing view, so bind never returns a holder with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
