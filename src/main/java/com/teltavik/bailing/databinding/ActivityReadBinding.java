/*
 * Holds typed references to the views of the activity_read layout, so reading-screen code can use
 * them without its own id lookups. A binding is made either by inflate, which inflates the layout
 * and hands the root to bind, or by calling bind directly on a root that is already inflated. bind
 * fetches each of the thirty-one named views under the root by id. It passes them, with the root
 * cast to RelativeLayout, to the private constructor, so every field of a returned binding refers
 * to a view that was found. If any view is absent, no binding is returned and a
 * NullPointerException naming that view's id is thrown instead.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;
import com.teltavik.bailing.readActivity.view.PageView;

/**
 * 阅读活动的 ViewBinding
 */

public final class ActivityReadBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed through getRoot, which narrows the return type
     * to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ConstraintLayout clInfoDisplay;

    @NonNull
    public final ImageView ivBattery;

    @NonNull
    public final ImageView ivBookshelf;

    /**
     * Bound as a TextView, as ivPrevChapter is; bind's typed lookup matches that, so code treating
     * either as an ImageView would not compile.
     */
    @NonNull
    public final TextView ivNextChapter;

    @NonNull
    public final TextView ivPrevChapter;

    @NonNull
    public final LinearLayout llChapterRow;

    @NonNull
    public final LinearLayout llMenuButtons;

    @NonNull
    public final LinearLayout llPop;

    @NonNull
    public final LinearLayout llStatusRow;

    @NonNull
    public final LinearLayout llTitleRow;

    @NonNull
    public final LinearLayout readAblTopMenu;

    @NonNull
    public final LinearLayout readLlBottomMenu;

    @NonNull
    public final LinearLayout readLlPageTip;

    /**
     * The one field whose type comes from the app's readActivity.view package; page behaviour
     * lives in PageView, and this binding only holds the reference.
     */
    @NonNull
    public final PageView readPvPage;

    @NonNull
    public final TextView readTvPageTip;

    /**
     * Second page-tip text view, found under read_tv_page_tip_2 and distinct from readTvPageTip.
     */
    @NonNull
    public final TextView readTvPageTip2;

    @NonNull
    public final ImageView switchCornerInfo;

    @NonNull
    public final TextView tvAutoRead;

    @NonNull
    public final TextView tvBackground;

    @NonNull
    public final TextView tvBattery;

    @NonNull
    public final TextView tvBookTitle;

    @NonNull
    public final TextView tvBookmark;

    @NonNull
    public final TextView tvCatalog;

    @NonNull
    public final TextView tvChapterTitle;

    @NonNull
    public final TextView tvFont;

    @NonNull
    public final TextView tvGesture;

    @NonNull
    public final TextView tvNightmode;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTts;

    /**
     * Typed as plain View, so the lookup for v_mask accepts a view of any type.
     */
    @NonNull
    public final View vMask;

    private ActivityReadBinding(@NonNull RelativeLayout rootView,
            @NonNull ConstraintLayout clInfoDisplay, @NonNull ImageView ivBattery,
            @NonNull ImageView ivBookshelf, @NonNull TextView ivNextChapter,
            @NonNull TextView ivPrevChapter, @NonNull LinearLayout llChapterRow,
            @NonNull LinearLayout llMenuButtons, @NonNull LinearLayout llPop,
            @NonNull LinearLayout llStatusRow, @NonNull LinearLayout llTitleRow,
            @NonNull LinearLayout readAblTopMenu, @NonNull LinearLayout readLlBottomMenu,
            @NonNull LinearLayout readLlPageTip, @NonNull PageView readPvPage,
            @NonNull TextView readTvPageTip, @NonNull TextView readTvPageTip2,
            @NonNull ImageView switchCornerInfo, @NonNull TextView tvAutoRead,
            @NonNull TextView tvBackground, @NonNull TextView tvBattery, @NonNull TextView tvBookTitle,
            @NonNull TextView tvBookmark, @NonNull TextView tvCatalog, @NonNull TextView tvChapterTitle,
            @NonNull TextView tvFont, @NonNull TextView tvGesture, @NonNull TextView tvNightmode,
            @NonNull TextView tvProgress, @NonNull TextView tvTime, @NonNull TextView tvTts,
            @NonNull View vMask) {
        this.rootView = rootView;
        this.clInfoDisplay = clInfoDisplay;
        this.ivBattery = ivBattery;
        this.ivBookshelf = ivBookshelf;
        this.ivNextChapter = ivNextChapter;
        this.ivPrevChapter = ivPrevChapter;
        this.llChapterRow = llChapterRow;
        this.llMenuButtons = llMenuButtons;
        this.llPop = llPop;
        this.llStatusRow = llStatusRow;
        this.llTitleRow = llTitleRow;
        this.readAblTopMenu = readAblTopMenu;
        this.readLlBottomMenu = readLlBottomMenu;
        this.readLlPageTip = readLlPageTip;
        this.readPvPage = readPvPage;
        this.readTvPageTip = readTvPageTip;
        this.readTvPageTip2 = readTvPageTip2;
        this.switchCornerInfo = switchCornerInfo;
        this.tvAutoRead = tvAutoRead;
        this.tvBackground = tvBackground;
        this.tvBattery = tvBattery;
        this.tvBookTitle = tvBookTitle;
        this.tvBookmark = tvBookmark;
        this.tvCatalog = tvCatalog;
        this.tvChapterTitle = tvChapterTitle;
        this.tvFont = tvFont;
        this.tvGesture = tvGesture;
        this.tvNightmode = tvNightmode;
        this.tvProgress = tvProgress;
        this.tvTime = tvTime;
        this.tvTts = tvTts;
        this.vMask = vMask;
    }

    /**
     * Returns the same object that was passed to bind, typed as RelativeLayout; it is the view to
     * place on screen, since the bound fields were all found beneath it.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching; with a null parent the inflater does not apply the
     * root's layout_ attributes, so the caller supplies layout params when adding the root.
     */
    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater returns the layout root itself rather than the parent,
        // while a non-null parent still supplies layout params for that root; attaching is done
        // separately below.
        View root = inflater.inflate(R.layout.activity_read, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so when a view is missing the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    /**
     * Checks views in the fixed order below and stops at the first absent one, so a layout missing
     * several views reports only the earliest in this order. The root must be a RelativeLayout, or
     * the cast at the end throws ClassCastException after all lookups succeed.
     */
    @NonNull
    public static ActivityReadBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        missingId: {
            // Each step sets id before its lookup so that, after a break, id still names the view
            // that was not found.
            id = R.id.cl_info_display;
            ConstraintLayout clInfoDisplay = ViewBindings.findChildViewById(rootView, id);
            if (clInfoDisplay == null) {
                break missingId;
            }

            id = R.id.iv_battery;
            ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
            if (ivBattery == null) {
                break missingId;
            }

            id = R.id.iv_bookshelf;
            ImageView ivBookshelf = ViewBindings.findChildViewById(rootView, id);
            if (ivBookshelf == null) {
                break missingId;
            }

            id = R.id.iv_next_chapter;
            TextView ivNextChapter = ViewBindings.findChildViewById(rootView, id);
            if (ivNextChapter == null) {
                break missingId;
            }

            id = R.id.iv_prev_chapter;
            TextView ivPrevChapter = ViewBindings.findChildViewById(rootView, id);
            if (ivPrevChapter == null) {
                break missingId;
            }

            id = R.id.ll_chapter_row;
            LinearLayout llChapterRow = ViewBindings.findChildViewById(rootView, id);
            if (llChapterRow == null) {
                break missingId;
            }

            id = R.id.ll_menu_buttons;
            LinearLayout llMenuButtons = ViewBindings.findChildViewById(rootView, id);
            if (llMenuButtons == null) {
                break missingId;
            }

            id = R.id.ll_pop;
            LinearLayout llPop = ViewBindings.findChildViewById(rootView, id);
            if (llPop == null) {
                break missingId;
            }

            id = R.id.ll_status_row;
            LinearLayout llStatusRow = ViewBindings.findChildViewById(rootView, id);
            if (llStatusRow == null) {
                break missingId;
            }

            id = R.id.ll_title_row;
            LinearLayout llTitleRow = ViewBindings.findChildViewById(rootView, id);
            if (llTitleRow == null) {
                break missingId;
            }

            id = R.id.read_abl_top_menu;
            LinearLayout readAblTopMenu = ViewBindings.findChildViewById(rootView, id);
            if (readAblTopMenu == null) {
                break missingId;
            }

            id = R.id.read_ll_bottom_menu;
            LinearLayout readLlBottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (readLlBottomMenu == null) {
                break missingId;
            }

            id = R.id.read_ll_page_tip;
            LinearLayout readLlPageTip = ViewBindings.findChildViewById(rootView, id);
            if (readLlPageTip == null) {
                break missingId;
            }

            id = R.id.read_pv_page;
            // The lookup is generic, so its result is assigned straight to PageView; a view of
            // another type under this id would fail at this assignment with ClassCastException.
            PageView readPvPage = ViewBindings.findChildViewById(rootView, id);
            if (readPvPage == null) {
                break missingId;
            }

            id = R.id.read_tv_page_tip;
            TextView readTvPageTip = ViewBindings.findChildViewById(rootView, id);
            if (readTvPageTip == null) {
                break missingId;
            }

            id = R.id.read_tv_page_tip_2;
            TextView readTvPageTip2 = ViewBindings.findChildViewById(rootView, id);
            if (readTvPageTip2 == null) {
                break missingId;
            }

            id = R.id.switch_corner_info;
            ImageView switchCornerInfo = ViewBindings.findChildViewById(rootView, id);
            if (switchCornerInfo == null) {
                break missingId;
            }

            id = R.id.tv_auto_read;
            TextView tvAutoRead = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoRead == null) {
                break missingId;
            }

            id = R.id.tv_background;
            TextView tvBackground = ViewBindings.findChildViewById(rootView, id);
            if (tvBackground == null) {
                break missingId;
            }

            id = R.id.tv_battery;
            TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
            if (tvBattery == null) {
                break missingId;
            }

            id = R.id.tv_book_title;
            TextView tvBookTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBookTitle == null) {
                break missingId;
            }

            id = R.id.tv_bookmark;
            TextView tvBookmark = ViewBindings.findChildViewById(rootView, id);
            if (tvBookmark == null) {
                break missingId;
            }

            id = R.id.tv_catalog;
            TextView tvCatalog = ViewBindings.findChildViewById(rootView, id);
            if (tvCatalog == null) {
                break missingId;
            }

            id = R.id.tv_chapter_title;
            TextView tvChapterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvChapterTitle == null) {
                break missingId;
            }

            id = R.id.tv_font;
            TextView tvFont = ViewBindings.findChildViewById(rootView, id);
            if (tvFont == null) {
                break missingId;
            }

            id = R.id.tv_gesture;
            TextView tvGesture = ViewBindings.findChildViewById(rootView, id);
            if (tvGesture == null) {
                break missingId;
            }

            id = R.id.tv_nightmode;
            TextView tvNightmode = ViewBindings.findChildViewById(rootView, id);
            if (tvNightmode == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_tts;
            TextView tvTts = ViewBindings.findChildViewById(rootView, id);
            if (tvTts == null) {
                break missingId;
            }

            id = R.id.v_mask;
            View vMask = ViewBindings.findChildViewById(rootView, id);
            if (vMask == null) {
                break missingId;
            }

            // Reached only when all thirty-one lookups returned non-null, which leaves the cast of
            // rootView as the last step that can fail.
            return new ActivityReadBinding((RelativeLayout) rootView, clInfoDisplay, ivBattery,
                ivBookshelf, ivNextChapter, ivPrevChapter, llChapterRow, llMenuButtons, llPop,
                llStatusRow, llTitleRow, readAblTopMenu, readLlBottomMenu, readLlPageTip,
                readPvPage, readTvPageTip, readTvPageTip2, switchCornerInfo, tvAutoRead,
                tvBackground, tvBattery, tvBookTitle, tvBookmark, tvCatalog, tvChapterTitle,
                tvFont, tvGesture, tvNightmode, tvProgress, tvTime, tvTts, vMask);
        }
        // Turns the int id into its full resource name for the message. For example, if tv_battery
        // were absent while the views before it were found, id would hold R.id.tv_battery and the
        // message would end with a name like com.teltavik.bailing:id/tv_battery.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an exception rather than returning null, which keeps the @NonNull return of
        // bind and inflate true.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
