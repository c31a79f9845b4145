/*
 * Gives typed access to the two views of the include_login_type layout. Inflation and binding are
 * split the same way as in the other bindings: inflate builds the tree, then delegates to bind.
 * bind resolves each child by id and returns an instance only when all are found. When a child is
 * missing, it throws with the missing id's resource name. The ConstraintLayout root is returned by
 * getRoot.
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

public final class IncludeLoginTypeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivFacebookLogin;

    @NonNull
    public final TextView tvLoginType;

    private IncludeLoginTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivFacebookLogin, @NonNull TextView tvLoginType) {
        this.rootView = rootView;
        this.ivFacebookLogin = ivFacebookLogin;
        this.tvLoginType = tvLoginType;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeLoginTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root has no layout params from any container until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeLoginTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView yields the same attached result, but lets
        // bind run on the root whether or not it was attached. A true flag with a null parent
        // fails in addView.
        View root = inflater.inflate(R.layout.include_login_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeLoginTypeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Checks run in field order. If both views are absent, the message names
            // iv_facebook_login, because the block is left before tv_login_type is tried.
            id = R.id.iv_facebook_login;
            ImageView ivFacebookLogin = ViewBindings.findChildViewById(rootView, id);
            if (ivFacebookLogin == null) {
                break missingId;
            }

            id = R.id.tv_login_type;
            TextView tvLoginType = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginType == null) {
                break missingId;
            }

            // The root cast happens only after both lookups succeed. A non-ConstraintLayout root
            // therefore throws ClassCastException here, unless a missing view was reported first.
            return new IncludeLoginTypeBinding((ConstraintLayout) rootView, ivFacebookLogin,
                    tvLoginType);
        }
        // Turns the numeric id of the failed lookup into its full resource name, for a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
