/*
 * Gives typed access to the include_right_top layout: a LinearLayout root and two ImageViews,
 * ivOne and ivTwo. inflate builds the tree and hands the root to bind. bind looks up each image by
 * id and builds an instance only when both exist; otherwise it throws a NullPointerException
 * naming the first id not found. The root is also exposed as bookDetailMenuRight, so that field
 * and getRoot return the same object.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class IncludeRightTopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bookDetailMenuRight;

    @NonNull
    public final ImageView ivOne;

    @NonNull
    public final ImageView ivTwo;

    private IncludeRightTopBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bookDetailMenuRight,
            @NonNull ImageView ivOne, @NonNull ImageView ivTwo) {
        this.rootView = rootView;
        this.bookDetailMenuRight = bookDetailMenuRight;
        this.ivOne = ivOne;
        this.ivTwo = ivTwo;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeRightTopBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root stays detached and carries no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeRightTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching happens below. This lets bind always
        // run on the freshly built root. A true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.include_right_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeRightTopBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Taken from the root by cast, not by lookup. A root of another type throws
            // ClassCastException before ivOne is searched.
            LinearLayout bookDetailMenuRight = (LinearLayout) rootView;

            id = R.id.ivOne;
            // Searches the root's subtree for ivOne. A null result means the id is absent, and id
            // keeps ivOne's value for the message.
            ImageView ivOne = ViewBindings.findChildViewById(rootView, id);
            if (ivOne == null) {
                break missingId;
            }

            id = R.id.ivTwo;
            ImageView ivTwo = ViewBindings.findChildViewById(rootView, id);
            if (ivTwo == null) {
                break missingId;
            }

            // Reached only when both images were found, so every field of the new instance is
            // non-null.
            return new IncludeRightTopBinding((LinearLayout) rootView, bookDetailMenuRight, ivOne,
                    ivTwo);
        }
        // The name has the form package:id/entry, for example "com.teltavik.bailing:id/ivTwo".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
