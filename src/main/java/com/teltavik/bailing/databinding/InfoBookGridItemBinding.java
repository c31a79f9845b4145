/*
 * Gives typed access to the views of the info_book_grid_item layout. These are two ImageViews and
 * three TextViews, plus the LinearLayout root, which is also exposed as llGridItem. inflate builds
 * the view tree and hands its root to bind. bind resolves each child by id in field order. It
 * returns an instance only if every lookup succeeds, and otherwise throws a NullPointerException
 * naming the first id not found. getRoot and llGridItem return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class InfoBookGridItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView imgFileType;

    @NonNull
    public final ImageView imgGridBook;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final LinearLayout llGridItem;

    @NonNull
    public final TextView tvJindu;

    @NonNull
    public final TextView txtGridBook;

    private InfoBookGridItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView imgFileType, @NonNull ImageView imgGridBook,
            @NonNull ImageView ivStatus, @NonNull LinearLayout llGridItem,
            @NonNull TextView tvJindu, @NonNull TextView txtGridBook) {
        this.rootView = rootView;
        this.imgFileType = imgFileType;
        this.imgGridBook = imgGridBook;
        this.ivStatus = ivStatus;
        this.llGridItem = llGridItem;
        this.tvJindu = tvJindu;
        this.txtGridBook = txtGridBook;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoBookGridItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent, so the root is returned detached, with no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoBookGridItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets it shape the root's layout params without attaching;
        // addView below does the attaching when asked. The parent must then be non-null.
        View root = inflater.inflate(R.layout.info_book_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoBookGridItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            id = R.id.img_file_type;
            // imgFileType is declared as a TextView. The inferred cast means a view with this id
            // of another class throws ClassCastException on this line.
            TextView imgFileType = ViewBindings.findChildViewById(rootView, id);
            if (imgFileType == null) {
                break missingId;
            }

            id = R.id.img_grid_book;
            ImageView imgGridBook = ViewBindings.findChildViewById(rootView, id);
            if (imgGridBook == null) {
                break missingId;
            }

            id = R.id.ivStatus;
            ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivStatus == null) {
                break missingId;
            }

            // The root cast sits between lookups, so its failure depends on order. If
            // img_file_type is missing, the NullPointerException for that id comes first. Only
            // when the first three lookups pass does a non-LinearLayout root throw
            // ClassCastException here.
            LinearLayout llGridItem = (LinearLayout) rootView;

            id = R.id.tv_jindu;
            // The block is left with id set to tv_jindu, so txt_grid_book is never checked if this
            // view is absent.
            TextView tvJindu = ViewBindings.findChildViewById(rootView, id);
            if (tvJindu == null) {
                break missingId;
            }

            id = R.id.txt_grid_book;
            TextView txtGridBook = ViewBindings.findChildViewById(rootView, id);
            if (txtGridBook == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root is passed twice, as rootView
            // and as llGridItem.
            return new InfoBookGridItemBinding((LinearLayout) rootView, imgFileType, imgGridBook,
                    ivStatus, llGridItem, tvJindu, txtGridBook);
        }
        // For example "com.teltavik.bailing:id/tv_jindu" when tv_jindu is the first view not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
