package com.teltavik.bailing.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.utils.DensityUtils;
import com.teltavik.bailing.framework.utils.FFUtils;
import com.teltavik.bailing.framework.utils.PreUtils;

public class PopViewUtil {

    /**
     * With `model` 0, all four rows are shown in a 200dp panel; any other value shows only the
     * filter row in a 50dp panel. The stored ViewType, read once here, decides which of the cover
     * and list rows is highlighted and which choices are ignored when clicked.
     */
    public static void initPopWindow(View rightIvTitle, Context ct, int model, PopDismissListener listener) {


        View popupview = View.inflate(ct, R.layout.bookshelf_pop_item, null);
        LinearLayout review_pop = popupview.findViewById(R.id.ll_book_pop_item);
        LinearLayout ll_filter = popupview.findViewById(R.id.ll_filter);
        LinearLayout ll_edit = popupview.findViewById(R.id.ll_edit);
        LinearLayout ll_fengmian = popupview.findViewById(R.id.ll_fengmian);
        LinearLayout ll_liebiao = popupview.findViewById(R.id.ll_list);

        // The cast requires the row container's parent to give it margin-capable layout params,
        // which LinearLayout and most framework containers do.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) review_pop.getLayoutParams();
        if (model == 0){
            params.height = (int) DensityUtils.INSTANCE.dp2px(ct,200);
            review_pop.setBackgroundResource(R.drawable.book_pop_item);
            ll_filter.setVisibility(View.VISIBLE);
            ll_edit.setVisibility(View.VISIBLE);
            ll_fengmian.setVisibility(View.VISIBLE);
            ll_liebiao.setVisibility(View.VISIBLE);
        }else {
            params.height = (int) DensityUtils.INSTANCE.dp2px(ct,50);
            review_pop.setBackgroundResource(R.drawable.book_pop_item_2);
            ll_filter.setVisibility(View.VISIBLE);
            ll_edit.setVisibility(View.GONE);
            ll_fengmian.setVisibility(View.GONE);
            ll_liebiao.setVisibility(View.GONE);
        }
        review_pop.setLayoutParams(params);

        ImageView img_one = popupview.findViewById(R.id.img_one);
        ImageView img_two = popupview.findViewById(R.id.img_two);
        TextView tv_one = popupview.findViewById(R.id.tv_one);
        TextView tv_two = popupview.findViewById(R.id.tv_two);

        // A stored ViewType of 1, or no stored value since the default is 1, highlights the cover
        // row. Any other value highlights the list row, with the two colours swapped.
        int vipViewType = PreUtils.getInt("ViewType", 1);
        if (1 == vipViewType){
            img_one.setImageResource(R.mipmap.fengmianmoshi_icon_true);
            tv_one.setTextColor(Color.parseColor("#4D998D") );
            img_two.setImageResource(R.mipmap.listmodel_false);
            tv_two.setTextColor(Color.parseColor("#4E4E4E") );

        }else {
            img_one.setImageResource(R.mipmap.fengmianmoshi_icon_false);
            tv_one.setTextColor(Color.parseColor("#4E4E4E") );
            img_two.setImageResource(R.mipmap.listmodel_true);
            tv_two.setTextColor(Color.parseColor("#4D998D") );

        }

        // The popup is always 140x200dp, whichever `model` was chosen, and is created focusable so
        // it can receive outside-touch dismissal.
        final PopupWindow popupwindow = new PopupWindow(popupview, (int) DensityUtils.INSTANCE.dp2px(rightIvTitle.getContext(), 140), (int) DensityUtils.INSTANCE.dp2px(rightIvTitle.getContext(), 200), true);
        // 这里设置显示PopuWindow之后在外面点击是否有效。如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow。
        popupwindow.setAnimationStyle(R.anim.anim_pop);
        popupwindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling, which is what
        // dismisses it on an outside tap.
        popupwindow.setTouchInterceptor((v, event) -> {
            return false;
            // 这里如果返回true的话，touch事件将被拦截
            // 拦截后 PopuWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
        });
        popupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));    // 要为popupWindow设置一个背景才有效
        //设置好参数之后再show
        popupwindow.showAsDropDown(rightIvTitle, 20, 0);

        // Each row reports its own code, "1" to "4", only when that code differs from the ViewType
        // captured above; tapping the current choice leaves the popup open. For example, with
        // ViewType 1, tapping the cover row does nothing, while tapping the list row calls
        // `onOkClick("2")` and dismisses the popup.
        ll_fengmian.setOnClickListener(view -> {
            if (vipViewType != 1){
                listener.onOkClick("1");
            popupwindow.dismiss();
        }
        });

        ll_liebiao.setOnClickListener(view -> {
            if (vipViewType != 2){
                listener.onOkClick("2");
                popupwindow.dismiss();
            }
        });

        ll_edit.setOnClickListener(view -> {
           if (vipViewType != 3){
               listener.onOkClick("3");
               popupwindow.dismiss();
           }
        });

        ll_filter.setOnClickListener(view -> {
            if (vipViewType != 4){
            listener.onOkClick("4");
            popupwindow.dismiss();
        }
        });
    }


    /**
     * 排行榜
     */
    public static void sendGifePop(View rightIvTitle, Context ct, String str, boolean show, PopVipShow vipShow) {
        // Shows a full-screen overlay centred on the anchor's window with the rank text. Tapping
        // the root closes it, and only when `show` is true is `vipShow` notified, always with
        // true. `vipShow` may therefore be null when `show` is false.
        View popupview = View.inflate(ct, R.layout.send_gife_pop, null);
        TextView tv_gift = popupview.findViewById(R.id.tv_gift);

        ConstraintLayout clGife = popupview.findViewById(R.id.cl_gife);
        final PopupWindow popupwindow = new PopupWindow(popupview, ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.MATCH_PARENT, true);
        // 这里设置显示PopuWindow之后在外面点击是否有效。如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow。
        popupwindow.setAnimationStyle(R.anim.anim_pop);
        popupwindow.setTouchable(true);
        // Clipping is disabled so the match-parent popup may extend past the screen's normal
        // bounds, for example over the status bar.
        popupwindow.setClippingEnabled(false);
        popupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));    // 要为popupWindow设置一个背景才有效
        //设置好参数之后再show
        popupwindow.showAtLocation(rightIvTitle, Gravity.CENTER, 0,0);
        // `str` is substituted into the rank_your_rank string and the result is parsed as HTML, so
        // markup in the resource is rendered as styled text.
        tv_gift.setText(Html.fromHtml(String.format(ct.getString(R.string.rank_your_rank), str)));
        clGife.setOnClickListener(view -> {
            popupwindow.dismiss();
            if (show){
                vipShow.popViewShow(show);
            }
        });

    }


    /*积累总章节*/
    public static void stackAllPop(View rightIvTitle, Activity ct, String str,  PopDismissListener popDismissListener) {
        // Shows an 80x30 bubble containing `str` just below the anchor. Tapping the text always
        // reports "1" to the listener and then dismisses the bubble.
        View popupview = View.inflate(ct, R.layout.stack_all_pop, null);
        TextView tv_one = popupview.findViewById(R.id.tv_one);
        tv_one.setText(str);
        final PopupWindow popupwindow = new PopupWindow(popupview, FFUtils.getPx(80), FFUtils.getPx(30), true);
        // 这里设置显示PopuWindow之后在外面点击是否有效。如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow。
        popupwindow.setAnimationStyle(R.anim.anim_pop);
        popupwindow.setTouchable(true);
        popupwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopuWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));    // 要为popupWindow设置一个背景才有效
        //设置好参数之后再show
        popupwindow.showAsDropDown(rightIvTitle, 0, -15);
        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popDismissListener.onOkClick("1");
                popupwindow.dismiss();
            }
        });
    }


    /**
     * Receives the selection code chosen in a popup as a string, such as "1" to "4" from the
     * bookshelf menu.
     */
    public interface PopDismissListener{
        void onOkClick(String model);
    }

    public interface PopVipShow{
        void popViewShow(boolean where);
    }

    /**
     * Sets the opacity of the whole activity window, from 0 for fully transparent to 1 for opaque;
     * for example, 0.5 dims it to half. The attributes object is modified in place and must be
     * passed back to `setAttributes` for the change to take effect.
     */
    public static void setBackgroundAlpha(float alpha, Activity ctx) {
        final WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        lp.alpha = alpha;
        ctx.getWindow().setAttributes(lp);
    }


}
