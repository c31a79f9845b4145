/*
 * Gives register-screen code typed access to the activity_register layout: a CheckBox, the two
 * EditTexts ed_code and ed_email, and three TextViews. inflate builds the layout without letting
 * the inflater attach it, adds it to parent only when asked, then calls bind. bind looks up the
 * six views under the root in a fixed order and builds the binding through the private
 * constructor. The first view not found ends the lookups and produces a NullPointerException
 * carrying that view's resource name.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 注册活动布局绑定类
 */

public final class ActivityRegisterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final EditText edCode;

    @NonNull
    public final EditText edEmail;

    @NonNull
    public final TextView tvAgreementText;

    @NonNull
    public final TextView tvCode;

    @NonNull
    public final TextView tvNext;

    /**
     * Only bind calls this, after every lookup succeeded, so each field is non-null. Three
     * TextView parameters sit side by side, so their order must match the call in bind.
     */
    private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
            @NonNull EditText edCode, @NonNull EditText edEmail,
            @NonNull TextView tvAgreementText, @NonNull TextView tvCode, @NonNull TextView tvNext) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.edCode = edCode;
        this.edEmail = edEmail;
        this.tvAgreementText = tvAgreementText;
        this.tvCode = tvCode;
        this.tvNext = tvNext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            // For example, if ed_email were absent, checkbox and ed_code would be found first, id
            // would then hold R.id.ed_email, and the exception message would name ed_email.
            id = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.ed_code;
            EditText edCode = ViewBindings.findChildViewById(rootView, id);
            if (edCode == null) {
                break missingId;
            }

            id = R.id.ed_email;
            EditText edEmail = ViewBindings.findChildViewById(rootView, id);
            if (edEmail == null) {
                break missingId;
            }

            id = R.id.tv_agreement_text;
            TextView tvAgreementText = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreementText == null) {
                break missingId;
            }

            id = R.id.tv_code;
            TextView tvCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCode == null) {
                break missingId;
            }

            id = R.id.tv_next;
            TextView tvNext = ViewBindings.findChildViewById(rootView, id);
            if (tvNext == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a root of another type throws
            // ClassCastException at this point.
            return new ActivityRegisterBinding((LinearLayout) rootView, checkbox, edCode, edEmail,
                    tvAgreementText, tvCode, tvNext);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
