/*
 * Gives typed access to the time_group_pop layout: a LinearLayout root holding a linear container
 * and a plain view. The inflate overloads inflate the layout detached, add it to the parent only
 * when asked, and pass the root to bind. bind looks up ll_views first and then view_blank. It
 * returns a binding with both, or throws naming the first one missing. The public final fields
 * keep the references found when bind ran.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 视图绑定类，用于绑定和访问time_group_pop布局文件中的视图组件
 */
public final class TimeGroupPopBinding implements ViewBinding {
    // 定义根布局视图，这里是一个LinearLayout
    @NonNull
    private final LinearLayout rootView;

    // 定义布局中的各个视图组件
    @NonNull
    public final LinearLayout llViews;
    /**
     * Typed as a plain View, so callers get only View methods without a cast.
     */
    @NonNull
    public final View viewBlank;

    // 构造函数，用于生成TimeGroupPopBinding实例
    private TimeGroupPopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llViews,
            @NonNull View viewBlank) {
        // Every reference stored here has already passed a null check in bind.
        this.rootView = rootView;
        this.llViews = llViews;
        this.viewBlank = viewBlank;
    }

    /**
     * 静态方法，用于创建并膨胀TimeGroupPopBinding实例
     *
     * @param inflater 布局膨胀器，用于将XML布局文件转换为View对象
     * @return TimeGroupPopBinding实例，包含了对布局中视图的引用
     */
    @NonNull
    public static TimeGroupPopBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root has no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * 静态方法，用于创建并膨胀TimeGroupPopBinding实例，并可能将其添加到父ViewGroup
     *
     * @param inflater 布局膨胀器
     * @param parent 父ViewGroup，用于确定LayoutParams
     * @param attachToParent 是否将布局添加到父ViewGroup
     * @return TimeGroupPopBinding实例
     */
    @NonNull
    public static TimeGroupPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.time_group_pop, parent, false);
        if (attachToParent) {
            // The layout is inflated with attach false and added here, so root stays the
            // LinearLayout that bind casts.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 静态方法，用于将一个已经膨胀的View绑定到TimeGroupPopBinding实例
     *
     * @param rootView 根布局视图
     * @return TimeGroupPopBinding实例
     */
    @NonNull
    public static TimeGroupPopBinding bind(@NonNull View rootView) {
        // 定义一个变量，用于查找和绑定视图组件
        int id;
        // The labeled block is the single exit for a missing view. Each break leaves id set to the
        // ID that failed. For example, if ll_views is found but view_blank is not, id equals
        // R.id.view_blank when the error message is built below.
        missingId: {
            // 查找并绑定llViews视图组件
            id = R.id.ll_views;
            // The generic lookup takes its type from the variable. A view of the wrong class under
            // ll_views throws a cast error rather than taking the break.
            LinearLayout llViews = ViewBindings.findChildViewById(rootView, id);
            if (llViews == null) {
                break missingId; // 如果未找到llViews视图组件，则退出绑定过程
            }
            // 查找并绑定viewBlank视图组件
            id = R.id.view_blank;
            // Only checked for existence and class View, so any widget type under view_blank is
            // accepted.
            View viewBlank = ViewBindings.findChildViewById(rootView, id);
            if (viewBlank == null) {
                break missingId; // 如果未找到viewBlank视图组件，则退出绑定过程
            }

            // 如果所有视图组件都找到了，则返回一个TimeGroupPopBinding实例
            return new TimeGroupPopBinding((LinearLayout) rootView, llViews, viewBlank);
        }

        // 如果没有找到所有视图组件，则抛出异常
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only after a break, since the success path returns inside the block. The full
        // resource name identifies the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * 获取根布局视图
     *
     * @return 根布局视图
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
