/*
 * Gives security-screen code typed access to the activity_security layout: the two LinearLayouts
 * ll_nick and ll_password and the TextView tv_nickName, under a LinearLayout root. inflate
 * inflates the layout, attaches it to parent only when asked, and hands the root to bind. bind
 * finds the three views by id in order and builds the binding only if all of them exist, otherwise
 * throwing a NullPointerException that names the first missing id.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 安全相关活动布局绑定类
 */

public final class ActivitySecurityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llNick;

    @NonNull
    public final LinearLayout llPassword;

    @NonNull
    public final TextView tvNickName;

    /**
     * Private, so each instance comes from bind after its three lookups passed. llNick and
     * llPassword share a type and must keep the order in which bind passes them.
     */
    private ActivitySecurityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llNick,
            @NonNull LinearLayout llPassword, @NonNull TextView tvNickName) {
        this.rootView = rootView;
        this.llNick = llNick;
        this.llPassword = llPassword;
        this.tvNickName = tvNickName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySecurityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySecurityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_security, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySecurityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            id = R.id.ll_nick;
            LinearLayout llNick = ViewBindings.findChildViewById(rootView, id);
            if (llNick == null) {
                break missingId;
            }

            id = R.id.ll_password;
            LinearLayout llPassword = ViewBindings.findChildViewById(rootView, id);
            if (llPassword == null) {
                break missingId;
            }

            // This id keeps its mixed-case entry name tv_nickName, and a thrown message would show
            // the name in that same form.
            id = R.id.tv_nickName;
            TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
            if (tvNickName == null) {
                break missingId;
            }

            return new ActivitySecurityBinding((LinearLayout) rootView, llNick, llPassword,
                    tvNickName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
