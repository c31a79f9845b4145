/*
 * Gives typed access to the views of the item_book_list_group layout under a ConstraintLayout
 * root. These are a CardView, an ImageView, a LinearLayout and four TextViews. inflate builds the
 * tree and passes its root to bind. bind looks up the seven children in field order and stops at
 * the first one missing. It then throws a NullPointerException carrying that id's resource name.
 * Only when all seven are found does it build an instance; the root is reached through getRoot and
 * aliased by no other field.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ItemBookListGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cvBookInfo;

    @NonNull
    public final ImageView imgBookCover;

    @NonNull
    public final LinearLayout llBook;

    @NonNull
    public final TextView tvBookName;

    @NonNull
    public final TextView tvBookStatus;

    @NonNull
    public final TextView tvWordCount;

    @NonNull
    public final TextView tvWriter;

    private ItemBookListGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView cvBookInfo,
            @NonNull ImageView imgBookCover, @NonNull LinearLayout llBook,
            @NonNull TextView tvBookName, @NonNull TextView tvBookStatus,
            @NonNull TextView tvWordCount, @NonNull TextView tvWriter) {
        this.rootView = rootView;
        this.cvBookInfo = cvBookInfo;
        this.imgBookCover = imgBookCover;
        this.llBook = llBook;
        this.tvBookName = tvBookName;
        this.tvBookStatus = tvBookStatus;
        this.tvWordCount = tvWordCount;
        this.tvWriter = tvWriter;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBookListGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the root is neither attached nor given
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBookListGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params; attaching is done by addView below when
        // asked, and fails with NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.item_book_list_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBookListGroupBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.cvBookInfo;
            // cvBookInfo is searched first, so when several children are missing the message
            // always names the earliest one in this order. For example, with llBook and tvWriter
            // both absent, llBook is reported.
            CardView cvBookInfo = ViewBindings.findChildViewById(rootView, id);
            if (cvBookInfo == null) {
                break missingId;
            }

            id = R.id.img_book_cover;
            // The view type is inferred from the variable. A view with this id of another class
            // throws ClassCastException here rather than being treated as missing.
            ImageView imgBookCover = ViewBindings.findChildViewById(rootView, id);
            if (imgBookCover == null) {
                break missingId;
            }

            id = R.id.llBook;
            LinearLayout llBook = ViewBindings.findChildViewById(rootView, id);
            if (llBook == null) {
                break missingId;
            }

            id = R.id.tvBookName;
            TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
            if (tvBookName == null) {
                break missingId;
            }

            id = R.id.tvBookStatus;
            TextView tvBookStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvBookStatus == null) {
                break missingId;
            }

            id = R.id.tvWordCount;
            // Each lookup overwrites id before searching. The value left in id when the block is
            // exited is the exact one whose search came back null.
            TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
            if (tvWordCount == null) {
                break missingId;
            }

            id = R.id.tvWriter;
            TextView tvWriter = ViewBindings.findChildViewById(rootView, id);
            if (tvWriter == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded. The root is cast here, so a root that
            // is not a ConstraintLayout throws ClassCastException at this point.
            return new ItemBookListGroupBinding((ConstraintLayout) rootView, cvBookInfo,
                    imgBookCover, llBook, tvBookName, tvBookStatus, tvWordCount, tvWriter);
        }
        // For example "com.teltavik.bailing:id/tvWriter" if only the last view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
