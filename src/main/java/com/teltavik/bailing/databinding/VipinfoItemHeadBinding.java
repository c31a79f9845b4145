/*
 * Generated view binding for the vipinfo_item_head layout. `inflate` builds the view tree and
 * optionally attaches it to a parent, then hands it to `bind`. `bind` looks up the required
 * img_head child and wraps the root and image in one holder, exposed through `getRoot` and
 * `imgHead`.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class VipinfoItemHeadBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgHead;

    private VipinfoItemHeadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgHead) {
        this.rootView = rootView;
        this.imgHead = imgHead;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipinfoItemHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipinfoItemHeadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, and attachment is done separately by
        // `addView`. When `attachToParent` is true, `parent` must be non-null or `addView` throws.
        View root = inflater.inflate(R.layout.vipinfo_item_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipinfoItemHeadBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // A successful lookup returns from inside the labelled block. A missing child breaks out
        // of it so the code below can report the view's resource name.
        missingId: {
            id = R.id.img_head;
            ImageView imgHead = ViewBindings.findChildViewById(rootView, id);
            if (imgHead == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a ConstraintLayout; any other root
            // type throws ClassCastException here.
            return new VipinfoItemHeadBinding((ConstraintLayout) rootView, imgHead);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
