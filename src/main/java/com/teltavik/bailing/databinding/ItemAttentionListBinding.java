/*
 * Gives typed access to the views of the item_attention_list layout: an ImageView and two
 * TextViews under a ConstraintLayout root. The root is also exposed as llItem. inflate builds the
 * tree and delegates to bind. bind resolves each child by id and takes the root by cast. It
 * returns an instance only when every child is found, and otherwise throws a NullPointerException
 * with the first missing id's name. getRoot and llItem refer to the same object.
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

public final class ItemAttentionListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgManageBook;

    @NonNull
    public final TextView ivStatus;

    @NonNull
    public final ConstraintLayout llItem;

    @NonNull
    public final TextView txtManageBook;

    private ItemAttentionListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imgManageBook, @NonNull TextView ivStatus,
            @NonNull ConstraintLayout llItem, @NonNull TextView txtManageBook) {
        this.rootView = rootView;
        this.imgManageBook = imgManageBook;
        this.ivStatus = ivStatus;
        this.llItem = llItem;
        this.txtManageBook = txtManageBook;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAttentionListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root comes back detached, without layout params from any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAttentionListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation; attaching is left to addView
        // below. A true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.item_attention_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAttentionListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.img_manage_book;
            ImageView imgManageBook = ViewBindings.findChildViewById(rootView, id);
            if (imgManageBook == null) {
                break missingId;
            }

            id = R.id.ivStatus;
            // ivStatus is typed as a TextView. A view with this id of another class throws
            // ClassCastException on this assignment.
            TextView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }

            // llItem is the root itself, taken by cast between lookups. If img_manage_book or
            // ivStatus is missing, that NullPointerException comes first. Otherwise a
            // non-ConstraintLayout root throws ClassCastException here.
            ConstraintLayout llItem = (ConstraintLayout) rootView;

            id = R.id.txt_manage_book;
            TextView txtManageBook = ViewBindings.findChildViewById(rootView, id);
            if (txtManageBook == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the root is passed as both rootView and
            // llItem.
            return new ItemAttentionListBinding((ConstraintLayout) rootView, imgManageBook,
                    ivStatus, llItem, txtManageBook);
        }
        // Example message: "Missing required view with ID: com.teltavik.bailing:id/txt_manage_book".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
