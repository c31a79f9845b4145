/*
 * Wraps the fragment_find_book layout and keeps direct references to four views under its
 * LinearLayout root: an XRefreshView, a RecyclerView and two TextViews. Callers either inflate the
 * layout through one of the two inflate methods or pass an existing root to bind. Both paths end
 * in bind, which looks up each view and throws a NullPointerException naming the first id it
 * cannot find. Every reference is final, so the binding never changes after construction.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;

public final class FragmentFindBookBinding implements ViewBinding {
  /**
   * This is the object bind received, cast to LinearLayout. It is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RecyclerView rvFind;

  @NonNull
  public final TextView tvJieguo;

  @NonNull
  public final TextView tvTuijian;

  private FragmentFindBookBinding(@NonNull LinearLayout rootView,
      @NonNull XRefreshView refreshView, @NonNull RecyclerView rvFind, @NonNull TextView tvJieguo,
      @NonNull TextView tvTuijian) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.rvFind = rvFind;
    this.tvJieguo = tvJieguo;
    this.tvTuijian = tvTuijian;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params without adding the
    // view. The add happens just below, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_find_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindBookBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh_view;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.rv_find;
      RecyclerView rvFind = ViewBindings.findChildViewById(rootView, id);
      if (rvFind == null) {
        break missingId;
      }

      id = R.id.tv_jieguo;
      TextView tvJieguo = ViewBindings.findChildViewById(rootView, id);
      if (tvJieguo == null) {
        break missingId;
      }

      id = R.id.tv_tuijian;
      TextView tvTuijian = ViewBindings.findChildViewById(rootView, id);
      if (tvTuijian == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentFindBookBinding((LinearLayout) rootView, refreshView, rvFind, tvJieguo,
          tvTuijian);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
