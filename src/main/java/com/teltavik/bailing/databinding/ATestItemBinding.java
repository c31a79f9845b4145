/*
 * Binds the a_test_item layout, whose root is a CardView holding sixteen required children: a
 * HorizontalScrollView, two plain Views, a LinearLayout, a RecyclerView, a TagViewGroup and ten
 * text views, one of them a DrawableTextView. A caller either inflates, which creates the tree and
 * passes it to bind, or calls bind on a view it already has. bind looks the children up in a fixed
 * order and constructs the binding only when all are present, so a finished binding never holds a
 * null field.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.DrawableTextView;
import com.teltavik.bailing.widget.TagViewGroup;

public final class ATestItemBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final HorizontalScrollView hsvTip;

  @NonNull
  public final View lineBottom;

  @NonNull
  public final View lineTop;

  @NonNull
  public final LinearLayout llBook;

  @NonNull
  public final RecyclerView rvBookImgs;

  @NonNull
  public final TagViewGroup tabRadioGroup;

  @NonNull
  public final TextView tvBookStatus;

  @NonNull
  public final TextView tvBookSynopsis;

  @NonNull
  public final TextView tvBookTitle;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvDimension;

  @NonNull
  public final TextView tvDimensionIntro;

  @NonNull
  public final TextView tvMore;

  /**
   * Declared as DrawableTextView, so if the view under this id is of another type, assigning the
   * lookup result in bind throws ClassCastException.
   */
  @NonNull
  public final DrawableTextView tvTopPost;

  @NonNull
  public final TextView tvWordCount;

  @NonNull
  public final TextView tvWriter;

  /**
   * Private so instances come only from bind after every lookup has succeeded; arguments must stay
   * in the same order as the fields they fill.
   */
  private ATestItemBinding(@NonNull CardView rootView, @NonNull HorizontalScrollView hsvTip,
      @NonNull View lineBottom, @NonNull View lineTop, @NonNull LinearLayout llBook,
      @NonNull RecyclerView rvBookImgs, @NonNull TagViewGroup tabRadioGroup,
      @NonNull TextView tvBookStatus, @NonNull TextView tvBookSynopsis,
      @NonNull TextView tvBookTitle, @NonNull TextView tvDetail, @NonNull TextView tvDimension,
      @NonNull TextView tvDimensionIntro, @NonNull TextView tvMore,
      @NonNull DrawableTextView tvTopPost, @NonNull TextView tvWordCount,
      @NonNull TextView tvWriter) {
    this.rootView = rootView;
    this.hsvTip = hsvTip;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.llBook = llBook;
    this.rvBookImgs = rvBookImgs;
    this.tabRadioGroup = tabRadioGroup;
    this.tvBookStatus = tvBookStatus;
    this.tvBookSynopsis = tvBookSynopsis;
    this.tvBookTitle = tvBookTitle;
    this.tvDetail = tvDetail;
    this.tvDimension = tvDimension;
    this.tvDimensionIntro = tvDimensionIntro;
    this.tvMore = tvMore;
    this.tvTopPost = tvTopPost;
    this.tvWordCount = tvWordCount;
    this.tvWriter = tvWriter;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ATestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ATestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the card itself for bind;
    // attachment happens through addView below, which throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.a_test_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ATestItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the view that failed;
    // searching stops at the first gap, e.g. with both hsvTip and tvWriter absent only hsvTip is
    // reported.
    missingId: {
      id = R.id.hsvTip;
      HorizontalScrollView hsvTip = ViewBindings.findChildViewById(rootView, id);
      if (hsvTip == null) {
        break missingId;
      }

      id = R.id.lineBottom;
      View lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.lineTop;
      View lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.llBook;
      LinearLayout llBook = ViewBindings.findChildViewById(rootView, id);
      if (llBook == null) {
        break missingId;
      }

      id = R.id.rvBookImgs;
      RecyclerView rvBookImgs = ViewBindings.findChildViewById(rootView, id);
      if (rvBookImgs == null) {
        break missingId;
      }

      id = R.id.tabRadioGroup;
      TagViewGroup tabRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabRadioGroup == null) {
        break missingId;
      }

      id = R.id.tvBookStatus;
      TextView tvBookStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBookStatus == null) {
        break missingId;
      }

      id = R.id.tvBookSynopsis;
      TextView tvBookSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvBookSynopsis == null) {
        break missingId;
      }

      id = R.id.tvBookTitle;
      TextView tvBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookTitle == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvDimension;
      TextView tvDimension = ViewBindings.findChildViewById(rootView, id);
      if (tvDimension == null) {
        break missingId;
      }

      id = R.id.tvDimensionIntro;
      TextView tvDimensionIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvDimensionIntro == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvTopPost;
      DrawableTextView tvTopPost = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPost == null) {
        break missingId;
      }

      id = R.id.tvWordCount;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      id = R.id.tvWriter;
      TextView tvWriter = ViewBindings.findChildViewById(rootView, id);
      if (tvWriter == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups found a view; the cast throws ClassCastException if
      // the root passed in is not a CardView.
      return new ATestItemBinding((CardView) rootView, hsvTip, lineBottom, lineTop, llBook,
          rvBookImgs, tabRadioGroup, tvBookStatus, tvBookSynopsis, tvBookTitle, tvDetail,
          tvDimension, tvDimensionIntro, tvMore, tvTopPost, tvWordCount, tvWriter);
    }
    // getResourceName converts the numeric id into its resource name for the message and throws
    // Resources.NotFoundException if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with NullPointerException, rather than returning null, surfaces a layout
    // mismatch at bind time instead of at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
