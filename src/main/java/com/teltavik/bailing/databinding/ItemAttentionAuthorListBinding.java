/*
 * Gives typed access to the five child views of the item_attention_author_list layout under a
 * ConstraintLayout root. The children include a HorizontalScrollView and a LinearLayout named
 * llContent, plus a DrawableTextView from the app's widget package. inflate builds the tree and
 * passes its root to bind. bind looks up each child by id, in field order. It returns an instance
 * when all five are found; otherwise it throws a NullPointerException naming the first missing id.
 * No field aliases the root, which is reachable only through getRoot.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.widget.DrawableTextView;

public final class ItemAttentionAuthorListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clAuthor;

    @NonNull
    public final HorizontalScrollView hsvBookList;

    @NonNull
    public final AppCompatImageView ivRight;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final DrawableTextView tvAuthorName;

    private ItemAttentionAuthorListBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clAuthor, @NonNull HorizontalScrollView hsvBookList,
            @NonNull AppCompatImageView ivRight, @NonNull LinearLayout llContent,
            @NonNull DrawableTextView tvAuthorName) {
        this.rootView = rootView;
        this.clAuthor = clAuthor;
        this.hsvBookList = hsvBookList;
        this.ivRight = ivRight;
        this.llContent = llContent;
        this.tvAuthorName = tvAuthorName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAttentionAuthorListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent, so the root has no container layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAttentionAuthorListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching is done by addView when
        // requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_attention_author_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAttentionAuthorListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.clAuthor;
            // clAuthor is a ConstraintLayout found below the root, distinct from the root itself,
            // which is never looked up by id.
            ConstraintLayout clAuthor = ViewBindings.findChildViewById(rootView, id);
            if (clAuthor == null) {
                break missingId;
            }

            id = R.id.hsvBookList;
            // Lookups run in order. With hsvBookList and llContent both missing, the block is left
            // at hsvBookList, and llContent is never searched.
            HorizontalScrollView hsvBookList = ViewBindings.findChildViewById(rootView, id);
            if (hsvBookList == null) {
                break missingId;
            }

            id = R.id.ivRight;
            AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.tvAuthorName;
            // The DrawableTextView type comes from the variable. A view with this id of another
            // class throws ClassCastException here, not a NullPointerException.
            DrawableTextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
            if (tvAuthorName == null) {
                break missingId;
            }

            // The root is cast only after all five lookups pass. A root that is not a
            // ConstraintLayout throws ClassCastException at this point.
            return new ItemAttentionAuthorListBinding((ConstraintLayout) rootView, clAuthor,
                    hsvBookList, ivRight, llContent, tvAuthorName);
        }
        // The resource name looks like "com.teltavik.bailing:id/hsvBookList".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
