/*
 * Holds typed references to the views of the pop_tags_optional layout, so callers reach them
 * without repeated ID lookups. Callers get an instance either from inflate, which creates the
 * layout and then hands its root to bind, or from bind directly on a root that is already
 * inflated. bind looks up each required child in a fixed order and throws as soon as one is
 * absent, so a returned binding has every field non-null. The child at ff_actionbar is wrapped in
 * its own FfActionbarBinding instead of being kept as a raw view.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;

public final class PopTagsOptionalBinding implements ViewBinding {
  /**
   * The top-level view, which bind casts to LinearLayout and getRoot hands back; it is the same
   * object as llTags.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clInclude;

  @NonNull
  public final ConstraintLayout clUnInclude;

  /**
   * Nested binding around the view found at R.id.ff_actionbar, so that view's children are reached
   * through ffActionbar rather than through this class.
   */
  @NonNull
  public final FfActionbarBinding ffActionbar;

  /**
   * Typed only as View, so any widget the layout places at R.id.ivEmpty is accepted without a
   * narrower cast.
   */
  @NonNull
  public final View ivEmpty;

  @NonNull
  public final LinearLayout llBottom;

  /**
   * Not looked up by ID: bind assigns the root itself here, so llTags and getRoot() are one
   * object.
   */
  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final RadioGroup rgTitleInclude;

  @NonNull
  public final RadioGroup rgTitleUnInclude;

  @NonNull
  public final RecyclerView rvStackInclude;

  @NonNull
  public final RecyclerView rvStackUnInclude;

  @NonNull
  public final TabLayout tabTags;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvQuxiao;

  @NonNull
  public final AppCompatTextView tvTagInfoInclude;

  @NonNull
  public final AppCompatTextView tvTagInfoUnInclude;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private PopTagsOptionalBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clInclude, @NonNull ConstraintLayout clUnInclude,
      @NonNull FfActionbarBinding ffActionbar, @NonNull View ivEmpty,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llTags,
      @NonNull RadioGroup rgTitleInclude, @NonNull RadioGroup rgTitleUnInclude,
      @NonNull RecyclerView rvStackInclude, @NonNull RecyclerView rvStackUnInclude,
      @NonNull TabLayout tabTags, @NonNull TextView tvOk, @NonNull TextView tvQuxiao,
      @NonNull AppCompatTextView tvTagInfoInclude, @NonNull AppCompatTextView tvTagInfoUnInclude) {
    this.rootView = rootView;
    this.clInclude = clInclude;
    this.clUnInclude = clUnInclude;
    this.ffActionbar = ffActionbar;
    this.ivEmpty = ivEmpty;
    this.llBottom = llBottom;
    this.llTags = llTags;
    this.rgTitleInclude = rgTitleInclude;
    this.rgTitleUnInclude = rgTitleUnInclude;
    this.rvStackInclude = rvStackInclude;
    this.rvStackUnInclude = rvStackUnInclude;
    this.tabTags = tabTags;
    this.tvOk = tvOk;
    this.tvQuxiao = tvQuxiao;
    this.tvTagInfoInclude = tvTagInfoInclude;
    this.tvTagInfoUnInclude = tvTagInfoUnInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout params derived
   * from a parent.
   */
  @NonNull
  public static PopTagsOptionalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater for layout params but always with attach false, then adds the
   * root itself when attachToParent is true, so attachToParent true needs a non-null parent;
   * binding happens after any attach.
   */
  @NonNull
  public static PopTagsOptionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_tags_optional, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout; any other type fails with ClassCastException when the
   * root is cast for llTags.
   */
  @NonNull
  public static PopTagsOptionalBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the first view that was
    // missing.
    int id;
    // Every null check breaks out of this block to the error path below; the method returns
    // normally only after all fourteen lookups succeed.
    missingId: {
      id = R.id.clInclude;
      ConstraintLayout clInclude = ViewBindings.findChildViewById(rootView, id);
      if (clInclude == null) {
        break missingId;
      }

      id = R.id.clUnInclude;
      ConstraintLayout clUnInclude = ViewBindings.findChildViewById(rootView, id);
      if (clUnInclude == null) {
        break missingId;
      }

      id = R.id.ff_actionbar;
      View ffActionbar = ViewBindings.findChildViewById(rootView, id);
      if (ffActionbar == null) {
        break missingId;
      }
      // Built only after the null check, so FfActionbarBinding.bind never receives null here.
      FfActionbarBinding binding_ffActionbar = FfActionbarBinding.bind(ffActionbar);

      id = R.id.ivEmpty;
      View ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      // The root itself serves as llTags instead of being searched for among its descendants.
      LinearLayout llTags = (LinearLayout) rootView;

      id = R.id.rgTitleInclude;
      RadioGroup rgTitleInclude = ViewBindings.findChildViewById(rootView, id);
      if (rgTitleInclude == null) {
        break missingId;
      }

      id = R.id.rgTitleUnInclude;
      RadioGroup rgTitleUnInclude = ViewBindings.findChildViewById(rootView, id);
      if (rgTitleUnInclude == null) {
        break missingId;
      }

      id = R.id.rvStackInclude;
      RecyclerView rvStackInclude = ViewBindings.findChildViewById(rootView, id);
      if (rvStackInclude == null) {
        break missingId;
      }

      id = R.id.rvStackUnInclude;
      RecyclerView rvStackUnInclude = ViewBindings.findChildViewById(rootView, id);
      if (rvStackUnInclude == null) {
        break missingId;
      }

      id = R.id.tabTags;
      TabLayout tabTags = ViewBindings.findChildViewById(rootView, id);
      if (tabTags == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_quxiao;
      TextView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
      if (tvQuxiao == null) {
        break missingId;
      }

      id = R.id.tvTagInfoInclude;
      AppCompatTextView tvTagInfoInclude = ViewBindings.findChildViewById(rootView, id);
      if (tvTagInfoInclude == null) {
        break missingId;
      }

      id = R.id.tvTagInfoUnInclude;
      AppCompatTextView tvTagInfoUnInclude = ViewBindings.findChildViewById(rootView, id);
      if (tvTagInfoUnInclude == null) {
        break missingId;
      }

      return new PopTagsOptionalBinding((LinearLayout) rootView, clInclude, clUnInclude,
          binding_ffActionbar, ivEmpty, llBottom, llTags, rgTitleInclude, rgTitleUnInclude,
          rvStackInclude, rvStackUnInclude, tabTags, tvOk, tvQuxiao, tvTagInfoInclude,
          tvTagInfoUnInclude);
    }
    // Turns the numeric ID into its full resource name for the exception text; for example, a
    // missing R.id.tv_ok gives a name ending in id/tv_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
