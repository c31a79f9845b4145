/*
 * Gives typed access to the views of the info_book_list_item layout under a LinearLayout root.
 * That root is also exposed as llGridItem, while a separate ConstraintLayout, ll_item, is looked
 * up as a child. inflate builds the tree and passes its root to bind. bind checks img_manage_book,
 * ivStatus, ll_item, tv_time and txt_manage_book in that order. The first one missing ends the
 * search with a NullPointerException carrying its resource name.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class InfoBookListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgManageBook;

    @NonNull
    public final TextView ivStatus;

    @NonNull
    public final LinearLayout llGridItem;

    @NonNull
    public final ConstraintLayout llItem;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView txtManageBook;

    private InfoBookListItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgManageBook, @NonNull TextView ivStatus,
            @NonNull LinearLayout llGridItem, @NonNull ConstraintLayout llItem,
            @NonNull TextView tvTime, @NonNull TextView txtManageBook) {
        this.rootView = rootView;
        this.imgManageBook = imgManageBook;
        this.ivStatus = ivStatus;
        this.llGridItem = llGridItem;
        this.llItem = llItem;
        this.tvTime = tvTime;
        this.txtManageBook = txtManageBook;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoBookListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root is returned unattached and without parent-made
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoBookListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only sets up layout params during inflation; attaching is done
        // separately below. attachToParent true with a null parent throws in addView.
        View root = inflater.inflate(R.layout.info_book_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoBookListItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.img_manage_book;
            ImageView imgManageBook = ViewBindings.findChildViewById(rootView, id);
            if (imgManageBook == null) {
                break missingId;
            }

            id = R.id.ivStatus;
            // ivStatus is bound as a TextView. The inferred cast throws ClassCastException if the
            // view with this id is of another class.
            TextView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }

            // llGridItem is the root itself, not a child. It is cast here only after the first two
            // lookups passed, so a missing child is reported before a wrong root type.
            LinearLayout llGridItem = (LinearLayout) rootView;

            id = R.id.ll_item;
            // Unlike llGridItem, ll_item is searched for below the root and must be a
            // ConstraintLayout.
            ConstraintLayout llItem = ViewBindings.findChildViewById(rootView, id);
            if (llItem == null) {
                break missingId;
            }

            id = R.id.tv_time;
            // If tv_time and txt_manage_book are both missing, id holds tv_time when the block is
            // left, so only tv_time appears in the message.
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.txt_manage_book;
            TextView txtManageBook = ViewBindings.findChildViewById(rootView, id);
            if (txtManageBook == null) {
                break missingId;
            }

            // Reached only when every child was found; the root is passed both as rootView and as
            // llGridItem.
            return new InfoBookListItemBinding((LinearLayout) rootView, imgManageBook, ivStatus,
                    llGridItem, llItem, tvTime, txtManageBook);
        }
        // The message ends with a name like "com.teltavik.bailing:id/ll_item".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
