/*
 * Gives typed access to the views of the include_bookdetail_right_top layout, so callers do not
 * need their own id lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind checks that each required child is present, then either returns a fully filled instance or
 * throws. The root LinearLayout is kept twice: as rootView for getRoot, and as the public
 * bookDetailMenuRight. Instances hold nothing but these final view references.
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

public final class IncludeBookdetailRightTopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bookDetailMenuRight;

    @NonNull
    public final ImageView ivLanguageSelect;

    @NonNull
    public final ImageView ivShare;

    private IncludeBookdetailRightTopBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bookDetailMenuRight,
            @NonNull ImageView ivLanguageSelect, @NonNull ImageView ivShare) {
        this.rootView = rootView;
        this.bookDetailMenuRight = bookDetailMenuRight;
        this.ivLanguageSelect = ivLanguageSelect;
        this.ivShare = ivShare;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeBookdetailRightTopBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeBookdetailRightTopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is always left to the next step, so parent must be non-null whenever
        // attachToParent is true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.include_bookdetail_right_top, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeBookdetailRightTopBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // The root is itself this view, so it is taken by cast rather than looked up. A layout
            // whose root is not a LinearLayout throws ClassCastException here, before any child is
            // checked.
            LinearLayout bookDetailMenuRight = (LinearLayout) rootView;

            id = R.id.ivLanguageSelect;
            // The lookup's return type is inferred from the variable. A view with this id but of
            // another class fails with ClassCastException on this assignment.
            ImageView ivLanguageSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivLanguageSelect == null) {
                break missingId;
            }

            id = R.id.ivShare;
            ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            return new IncludeBookdetailRightTopBinding((LinearLayout) rootView,
                    bookDetailMenuRight, ivLanguageSelect, ivShare);
        }
        // Gives a name like "com.teltavik.bailing:id/ivShare" for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
