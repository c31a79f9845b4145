/*
 * Turns the fragment_bookshelf_new layout into an object that holds its LinearLayout root and five
 * named child views as typed fields, so callers need no lookups of their own. Both inflate
 * overloads build the view tree and pass it to bind. bind resolves every child by id and builds
 * the object only when all five are found. The fields are final and set once in the private
 * constructor, so a binding always points at the same views.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class FragmentBookshelfNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddBook;

  @NonNull
  public final TextView btnAllAdd;

  @NonNull
  public final LinearLayout btnFilterContainer;

  @NonNull
  public final TextView btnFilterMore;

  @NonNull
  public final FrameLayout viewCollection;

  /**
   * Private, so the only way to get an instance is through bind, which checks each argument for
   * null before passing it here.
   */
  private FragmentBookshelfNewBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddBook,
      @NonNull TextView btnAllAdd, @NonNull LinearLayout btnFilterContainer,
      @NonNull TextView btnFilterMore, @NonNull FrameLayout viewCollection) {
    this.rootView = rootView;
    this.btnAddBook = btnAddBook;
    this.btnAllAdd = btnAllAdd;
    this.btnFilterContainer = btnFilterContainer;
    this.btnFilterMore = btnFilterMore;
    this.viewCollection = viewCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookshelfNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is attached nowhere; the
    // caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookshelfNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root. Attaching
    // is left to the addView call below, so attachToRoot stays false. If attachToParent is true
    // and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_bookshelf_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookshelfNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_add_book;
      Button btnAddBook = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBook == null) {
        break missingId;
      }

      id = R.id.btn_all_add;
      TextView btnAllAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAllAdd == null) {
        break missingId;
      }

      id = R.id.btn_filter_container;
      LinearLayout btnFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterContainer == null) {
        break missingId;
      }

      id = R.id.btn_filter_more;
      TextView btnFilterMore = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterMore == null) {
        break missingId;
      }

      id = R.id.view_collection;
      FrameLayout viewCollection = ViewBindings.findChildViewById(rootView, id);
      if (viewCollection == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentBookshelfNewBinding((LinearLayout) rootView, btnAddBook, btnAllAdd,
          btnFilterContainer, btnFilterMore, viewCollection);
    }
    // Reached only through a break. For example, if the layout lacks btn_filter_more, id still
    // holds R.id.btn_filter_more and the message ends with a resource name such as
    // com.teltavik.bailing:id/btn_filter_more. The checks run in field order, so only the first
    // missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
