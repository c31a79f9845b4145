/*
 * Binds the activity_book_list_detail layout, a ConstraintLayout holding an XRefreshView, a
 * RecyclerView and an AppCompatTextView. inflate creates the tree and passes it to bind, which
 * finds the three children by id in turn and returns a binding with them, or throws naming the
 * first one absent.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;

public final class ActivityBookListDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the a_test binding, the refresh view here is a child found by id, not the root, so it
   * and getRoot are different objects.
   */
  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RecyclerView rvBookList;

  @NonNull
  public final AppCompatTextView tvDescription;

  private ActivityBookListDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull XRefreshView refreshView, @NonNull RecyclerView rvBookList,
      @NonNull AppCompatTextView tvDescription) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.rvBookList = rvBookList;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so bind receives the root itself; a true
    // attachToParent with a null parent then fails in addView.
    View root = inflater.inflate(R.layout.activity_book_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookListDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run refreshView, then rvBookList, then tvDescription; if both refreshView and
      // tvDescription are absent, only refreshView is named in the exception.
      id = R.id.refreshView;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.rvBookList;
      RecyclerView rvBookList = ViewBindings.findChildViewById(rootView, id);
      if (rvBookList == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a
      // ConstraintLayout.
      return new ActivityBookListDetailBinding((ConstraintLayout) rootView, refreshView, rvBookList,
          tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
