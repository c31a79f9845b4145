/*
 * Holds typed references to the 22 views of the activity_bookdetails_new layout, whose root is a
 * FrameLayout. The views include the app's own XRefreshView, XScrollView and TagViewGroup widgets
 * alongside standard and AppCompat views. The inflate overloads inflate the layout, optionally
 * attach it to a parent, and pass the root to bind. bind fetches every view by ID in the order the
 * fields are declared. The first lookup that yields null aborts the whole binding with a
 * NullPointerException naming that resource, so a returned binding never holds a null field.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.refresh.XRefreshView;
import com.teltavik.bailing.framework.refresh.XScrollView;
import com.teltavik.bailing.widget.TagViewGroup;

public final class ActivityBookdetailsNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * XRefreshView found under bookdetail_view; a view of another type there makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final XRefreshView bookdetailView;

  @NonNull
  public final ConstraintLayout clButton;

  @NonNull
  public final ConstraintLayout clCategory;

  @NonNull
  public final ConstraintLayout ctAuthor;

  @NonNull
  public final ImageView imgSuggestBook;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View ivDetails;

  @NonNull
  public final LinearLayout llDetailsTwo;

  @NonNull
  public final LinearLayout llGesture;

  /**
   * An XScrollView from the app's refresh package, bound under the ID scrollview.
   */
  @NonNull
  public final XScrollView scrollview;

  /**
   * android.widget.Switch, not the AppCompat or Material switch.
   */
  @NonNull
  public final Switch switchBookImg;

  @NonNull
  public final Switch switchChapterImg;

  @NonNull
  public final TagViewGroup tagViewGroup;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorLabel;

  @NonNull
  public final TextView tvBookConfig;

  @NonNull
  public final TextView tvBookOverview;

  /**
   * An AppCompatTextView, unlike the other text fields, which are plain TextView.
   */
  @NonNull
  public final AppCompatTextView tvBookStatus;

  @NonNull
  public final TextView tvBottomBtn;

  /**
   * Despite the tv prefix this is an AppCompatImageView, so it holds an image, not text.
   */
  @NonNull
  public final AppCompatImageView tvCollet;

  @NonNull
  public final TextView tvDetails;

  /**
   * Also an AppCompatImageView despite its tv prefix.
   */
  @NonNull
  public final AppCompatImageView tvDownBtn;

  @NonNull
  public final TextView tvMoreOne;

  /**
   * Private; bind is the only caller and passes the views in declaration order.
   */
  private ActivityBookdetailsNewBinding(@NonNull FrameLayout rootView,
      @NonNull XRefreshView bookdetailView, @NonNull ConstraintLayout clButton,
      @NonNull ConstraintLayout clCategory, @NonNull ConstraintLayout ctAuthor,
      @NonNull ImageView imgSuggestBook, @NonNull View ivDetails,
      @NonNull LinearLayout llDetailsTwo, @NonNull LinearLayout llGesture,
      @NonNull XScrollView scrollview, @NonNull Switch switchBookImg,
      @NonNull Switch switchChapterImg, @NonNull TagViewGroup tagViewGroup,
      @NonNull TextView tvAuthor, @NonNull TextView tvAuthorLabel, @NonNull TextView tvBookConfig,
      @NonNull TextView tvBookOverview, @NonNull AppCompatTextView tvBookStatus,
      @NonNull TextView tvBottomBtn, @NonNull AppCompatImageView tvCollet,
      @NonNull TextView tvDetails, @NonNull AppCompatImageView tvDownBtn,
      @NonNull TextView tvMoreOne) {
    this.rootView = rootView;
    this.bookdetailView = bookdetailView;
    this.clButton = clButton;
    this.clCategory = clCategory;
    this.ctAuthor = ctAuthor;
    this.imgSuggestBook = imgSuggestBook;
    this.ivDetails = ivDetails;
    this.llDetailsTwo = llDetailsTwo;
    this.llGesture = llGesture;
    this.scrollview = scrollview;
    this.switchBookImg = switchBookImg;
    this.switchChapterImg = switchChapterImg;
    this.tagViewGroup = tagViewGroup;
    this.tvAuthor = tvAuthor;
    this.tvAuthorLabel = tvAuthorLabel;
    this.tvBookConfig = tvBookConfig;
    this.tvBookOverview = tvBookOverview;
    this.tvBookStatus = tvBookStatus;
    this.tvBottomBtn = tvBottomBtn;
    this.tvCollet = tvCollet;
    this.tvDetails = tvDetails;
    this.tvDownBtn = tvDownBtn;
    this.tvMoreOne = tvMoreOne;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookdetailsNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookdetailsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done below, so the returned root is always the
    // inflated FrameLayout.
    View root = inflater.inflate(R.layout.activity_bookdetails_new, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookdetailsNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order of these lookups decides which ID is reported when several are missing: the
    // earliest one wins.
    missingId: {
      id = R.id.bookdetail_view;
      XRefreshView bookdetailView = ViewBindings.findChildViewById(rootView, id);
      if (bookdetailView == null) {
        break missingId;
      }

      id = R.id.cl_button;
      ConstraintLayout clButton = ViewBindings.findChildViewById(rootView, id);
      if (clButton == null) {
        break missingId;
      }

      id = R.id.cl_category;
      ConstraintLayout clCategory = ViewBindings.findChildViewById(rootView, id);
      if (clCategory == null) {
        break missingId;
      }

      // Several IDs in this layout, such as ctAuthor and ivDetails, use camel case while others
      // use underscores; each must match the layout exactly.
      id = R.id.ctAuthor;
      ConstraintLayout ctAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ctAuthor == null) {
        break missingId;
      }

      id = R.id.img_suggest_book;
      ImageView imgSuggestBook = ViewBindings.findChildViewById(rootView, id);
      if (imgSuggestBook == null) {
        break missingId;
      }

      id = R.id.ivDetails;
      // Any view type satisfies this lookup, since the target is plain View.
      View ivDetails = ViewBindings.findChildViewById(rootView, id);
      if (ivDetails == null) {
        break missingId;
      }

      id = R.id.ll_details_two;
      LinearLayout llDetailsTwo = ViewBindings.findChildViewById(rootView, id);
      if (llDetailsTwo == null) {
        break missingId;
      }

      id = R.id.ll_gesture;
      LinearLayout llGesture = ViewBindings.findChildViewById(rootView, id);
      if (llGesture == null) {
        break missingId;
      }

      id = R.id.scrollview;
      XScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.switch_book_img;
      Switch switchBookImg = ViewBindings.findChildViewById(rootView, id);
      if (switchBookImg == null) {
        break missingId;
      }

      id = R.id.switch_chapter_img;
      Switch switchChapterImg = ViewBindings.findChildViewById(rootView, id);
      if (switchChapterImg == null) {
        break missingId;
      }

      id = R.id.tagViewGroup;
      // Must resolve to a TagViewGroup; another type under this ID fails with ClassCastException
      // on assignment.
      TagViewGroup tagViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (tagViewGroup == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvAuthorLabel;
      TextView tvAuthorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorLabel == null) {
        break missingId;
      }

      id = R.id.tv_book_config;
      TextView tvBookConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvBookConfig == null) {
        break missingId;
      }

      id = R.id.tv_book_overview;
      TextView tvBookOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvBookOverview == null) {
        break missingId;
      }

      id = R.id.tvBookStatus;
      AppCompatTextView tvBookStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBookStatus == null) {
        break missingId;
      }

      id = R.id.tv_bottom_btn;
      TextView tvBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomBtn == null) {
        break missingId;
      }

      id = R.id.tv_collet;
      // The view inflated under tv_collet must be an AppCompatImageView or a subclass, or this
      // assignment fails with ClassCastException.
      AppCompatImageView tvCollet = ViewBindings.findChildViewById(rootView, id);
      if (tvCollet == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_down_btn;
      AppCompatImageView tvDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvDownBtn == null) {
        break missingId;
      }

      id = R.id.tv_more_one;
      TextView tvMoreOne = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreOne == null) {
        break missingId;
      }

      // Reached only after all 22 lookups succeed; the cast requires the layout root to be a
      // FrameLayout.
      return new ActivityBookdetailsNewBinding((FrameLayout) rootView, bookdetailView, clButton,
          clCategory, ctAuthor, imgSuggestBook, ivDetails, llDetailsTwo, llGesture, scrollview,
          switchBookImg, switchChapterImg, tagViewGroup, tvAuthor, tvAuthorLabel, tvBookConfig,
          tvBookOverview, tvBookStatus, tvBottomBtn, tvCollet, tvDetails, tvDownBtn, tvMoreOne);
    }
    // If, say, tv_down_btn and tv_more_one were both missing, the search stops at tv_down_btn, and
    // that name alone appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
