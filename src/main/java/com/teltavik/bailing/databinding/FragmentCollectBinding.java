/*
 * Turns the fragment_collect layout into an object that holds its FrameLayout root and six typed
 * child views. These include an XRefreshView and a TitledLayout from the app's own framework
 * packages, together with a RecyclerView and two LinearLayout containers. Both inflate overloads
 * pass the new tree to bind. bind looks up the children in a fixed order and throws at the first
 * one that is missing, so a binding that exists has every field non-null.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;
import com.teltavik.bailing.framework.widget.TitledLayout;

public final class FragmentCollectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * If the view under collect_view belongs to a different class, the assignment in bind throws
   * ClassCastException, because the generic result of findChildViewById is cast to XRefreshView
   * there.
   */
  @NonNull
  public final XRefreshView collectView;

  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final RecyclerView rvSpace;

  @NonNull
  public final TitledLayout tlTitles;

  private FragmentCollectBinding(@NonNull FrameLayout rootView, @NonNull XRefreshView collectView,
      @NonNull ImageView imgAdd, @NonNull LinearLayout loadingContainer,
      @NonNull LinearLayout mainContent, @NonNull RecyclerView rvSpace,
      @NonNull TitledLayout tlTitles) {
    this.rootView = rootView;
    this.collectView = collectView;
    this.imgAdd = imgAdd;
    this.loadingContainer = loadingContainer;
    this.mainContent = mainContent;
    this.rvSpace = rvSpace;
    this.tlTitles = tlTitles;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree whose root has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The separate addView step does the attaching,
    // and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.collect_view;
      // findChildViewById returns null when no view under rootView carries the id, and that null
      // is what triggers the break below.
      XRefreshView collectView = ViewBindings.findChildViewById(rootView, id);
      if (collectView == null) {
        break missingId;
      }

      id = R.id.img_add;
      ImageView imgAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.rv_space;
      // A RecyclerView found here comes with no adapter or layout manager from this class; callers
      // must set those up before it shows any items.
      RecyclerView rvSpace = ViewBindings.findChildViewById(rootView, id);
      if (rvSpace == null) {
        break missingId;
      }

      id = R.id.tl_titles;
      TitledLayout tlTitles = ViewBindings.findChildViewById(rootView, id);
      if (tlTitles == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentCollectBinding((FrameLayout) rootView, collectView, imgAdd,
          loadingContainer, mainContent, rvSpace, tlTitles);
    }
    // The name is resolved only on failure. For example, a layout without tl_titles passes the
    // first five checks, breaks with id set to R.id.tl_titles, and reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
