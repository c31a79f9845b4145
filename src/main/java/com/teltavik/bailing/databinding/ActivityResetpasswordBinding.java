/*
 * Gives password-reset code typed access to the activity_resetpassword layout: three password
 * EditTexts, the ImageViews img_show_one, img_show_two and img_show_three, and a TextView tv_ok.
 * inflate inflates the layout, adds it to parent only if asked, and passes the root to bind. bind
 * looks up the seven views by id and constructs the binding once all of them are found. A missing
 * view stops the lookups and throws a NullPointerException with that view's resource name instead
 * of returning a partial binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 重置密码活动布局绑定类
 */

public final class ActivityResetpasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText edPasswordOne;

    @NonNull
    public final EditText edPasswordThree;

    @NonNull
    public final EditText edPasswordTwo;

    @NonNull
    public final ImageView imgShowOne;

    @NonNull
    public final ImageView imgShowThree;

    @NonNull
    public final ImageView imgShowTwo;

    @NonNull
    public final TextView tvOk;

    /**
     * Parameters come in the order one, three, two, both for the EditTexts and for the ImageViews,
     * and bind passes them the same way. Since each group shares a type, reordering only one side
     * would compile but swap the views.
     */
    private ActivityResetpasswordBinding(@NonNull LinearLayout rootView,
            @NonNull EditText edPasswordOne, @NonNull EditText edPasswordThree,
            @NonNull EditText edPasswordTwo, @NonNull ImageView imgShowOne,
            @NonNull ImageView imgShowThree, @NonNull ImageView imgShowTwo,
            @NonNull TextView tvOk) {
        this.rootView = rootView;
        this.edPasswordOne = edPasswordOne;
        this.edPasswordThree = edPasswordThree;
        this.edPasswordTwo = edPasswordTwo;
        this.imgShowOne = imgShowOne;
        this.imgShowThree = imgShowThree;
        this.imgShowTwo = imgShowTwo;
        this.tvOk = tvOk;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityResetpasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityResetpasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_resetpassword, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityResetpasswordBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            // Lookups follow the same one, three, two order, so with both ed_password_three and
            // ed_password_two absent the message names ed_password_three.
            id = R.id.ed_password_one;
            EditText edPasswordOne = ViewBindings.findChildViewById(rootView, id);
            if (edPasswordOne == null) {
                break missingId;
            }

            id = R.id.ed_password_three;
            EditText edPasswordThree = ViewBindings.findChildViewById(rootView, id);
            if (edPasswordThree == null) {
                break missingId;
            }

            id = R.id.ed_password_two;
            EditText edPasswordTwo = ViewBindings.findChildViewById(rootView, id);
            if (edPasswordTwo == null) {
                break missingId;
            }

            id = R.id.img_show_one;
            ImageView imgShowOne = ViewBindings.findChildViewById(rootView, id);
            if (imgShowOne == null) {
                break missingId;
            }

            id = R.id.img_show_three;
            ImageView imgShowThree = ViewBindings.findChildViewById(rootView, id);
            if (imgShowThree == null) {
                break missingId;
            }

            id = R.id.img_show_two;
            ImageView imgShowTwo = ViewBindings.findChildViewById(rootView, id);
            if (imgShowTwo == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            // Reached only after all seven lookups succeed, yet the LinearLayout cast of the root
            // can still throw ClassCastException.
            return new ActivityResetpasswordBinding((LinearLayout) rootView, edPasswordOne,
                    edPasswordThree, edPasswordTwo, imgShowOne, imgShowThree, imgShowTwo, tvOk);
        }
        // getResourceName maps the int id to a full name of the form package:id/entry for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
