/*
 * Binds the a_test layout, whose root is a CustomRefreshLayout containing an ImageView and a
 * RecyclerView. inflate creates the tree, optionally adds it to a parent and passes it to bind.
 * bind finds each required child by id and returns a binding holding the references, or throws
 * naming the first id it could not find.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.CustomRefreshLayout;

public final class ATestBinding implements ViewBinding {
  @NonNull
  private final CustomRefreshLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RecyclerView rcSuggest;

  @NonNull
  public final CustomRefreshLayout refreshView;

  private ATestBinding(@NonNull CustomRefreshLayout rootView, @NonNull ImageView ivImage,
      @NonNull RecyclerView rcSuggest, @NonNull CustomRefreshLayout refreshView) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.rcSuggest = rcSuggest;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public CustomRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ATestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ATestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false so the root itself comes back for bind, whatever the
    // parent.
    View root = inflater.inflate(R.layout.a_test, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ATestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.rcSuggest;
      RecyclerView rcSuggest = ViewBindings.findChildViewById(rootView, id);
      if (rcSuggest == null) {
        break missingId;
      }

      // The refresh view is the root itself cast to its own type, so refreshView and getRoot
      // return the same object.
      CustomRefreshLayout refreshView = (CustomRefreshLayout) rootView;

      return new ATestBinding((CustomRefreshLayout) rootView, ivImage, rcSuggest,
          refreshView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
