/*
 * Gives typed access to the three TextViews of the include_two_button layout under a LinearLayout
 * root. inflate builds the tree and passes its root to bind. bind resolves btnLeft, btnRight and
 * dialog_line in that order and stops at the first one missing. It then throws a
 * NullPointerException with that view's resource name; otherwise it returns an instance whose
 * fields are all set.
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

public final class IncludeTwoButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnLeft;

    @NonNull
    public final TextView btnRight;

    @NonNull
    public final TextView dialogLine;

    private IncludeTwoButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLeft,
            @NonNull TextView btnRight, @NonNull TextView dialogLine) {
        this.rootView = rootView;
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
        this.dialogLine = dialogLine;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the root comes back unattached and without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to shape layout params; attaching is done by addView below. That
        // call fails if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.include_two_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeTwoButtonBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Order matters for the error. With btnRight and dialog_line both missing, id still
            // holds btnRight's value when the block is left, so btnRight is the one named.
            id = R.id.btnLeft;
            // The result type is inferred from the variable. A view with this id that is not a
            // TextView fails with ClassCastException here.
            TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
            if (btnLeft == null) {
                break missingId;
            }

            id = R.id.btnRight;
            TextView btnRight = ViewBindings.findChildViewById(rootView, id);
            if (btnRight == null) {
                break missingId;
            }

            id = R.id.dialog_line;
            TextView dialogLine = ViewBindings.findChildViewById(rootView, id);
            if (dialogLine == null) {
                break missingId;
            }

            // The root is cast only at this point. A non-LinearLayout root throws
            // ClassCastException after all three lookups have passed.
            return new IncludeTwoButtonBinding((LinearLayout) rootView, btnLeft, btnRight,
                    dialogLine);
        }
        // Converts the failing id into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
