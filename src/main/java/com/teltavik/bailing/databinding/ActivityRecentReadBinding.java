/*
 * Binds the activity_recent_read layout, whose FrameLayout root holds a single
 * FragmentContainerView looked up by the id fRecentRead. inflate inflates the layout, optionally
 * adds it to a parent, and passes the root to bind. bind returns a binding only when that
 * container is found, and otherwise throws a NullPointerException naming the id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 最近阅读活动界面的 ViewBinding
 */

public final class ActivityRecentReadBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView fRecentRead;

    private ActivityRecentReadBinding(@NonNull FrameLayout rootView,
            @NonNull FragmentContainerView fRecentRead) {
        this.rootView = rootView;
        this.fRecentRead = fRecentRead;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRecentReadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRecentReadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_recent_read, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRecentReadBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.fRecentRead;
            FragmentContainerView fRecentRead = ViewBindings.findChildViewById(rootView, id);
            if (fRecentRead == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so a root of another type throws ClassCastException
            // here even though the container was found.
            return new ActivityRecentReadBinding((FrameLayout) rootView, fRecentRead);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
