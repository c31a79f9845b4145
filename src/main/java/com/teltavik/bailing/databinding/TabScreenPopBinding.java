/*
 * Gives typed access to the tab_screen_pop layout: a LinearLayout root holding two linear layouts,
 * a TagGroupView and two text views. The inflate overloads inflate the layout detached, add it to
 * the parent only when asked, and hand the root to bind. bind resolves the five child IDs in a
 * fixed order. It either returns a binding holding all five or throws for the first ID not found.
 * Callers then use the public final fields, which keep pointing at the views found when bind ran.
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
import com.teltavik.bailing.widget.TagGroupView;

/**
 * 使用ViewBinding技术绑定tab_screen_pop布局文件的视图组件
 */
public final class TabScreenPopBinding implements ViewBinding {
    // 根布局视图，这里是一个LinearLayout
    @NonNull
    private final LinearLayout rootView;

    // 对应布局中的各个视图组件
    @NonNull
    public final LinearLayout llOne;
    /**
     * Like every field here, this one is set once in the constructor from a lookup that has
     * already been checked for null.
     */
    @NonNull
    public final LinearLayout llQuxiao; // 取消按钮所在的布局
    @NonNull
    public final TagGroupView tgvOne; // 标签组视图
    @NonNull
    public final TextView tvOk; // 确认按钮
    @NonNull
    public final TextView tvQuxiao; // 取消按钮

    // 构造函数，用于生成TabScreenPopBinding实例
    private TabScreenPopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llOne,
            @NonNull LinearLayout llQuxiao, @NonNull TagGroupView tgvOne,
            @NonNull TextView tvOk, @NonNull TextView tvQuxiao) {
        this.rootView = rootView;
        this.llOne = llOne;
        this.llQuxiao = llQuxiao;
        this.tgvOne = tgvOne;
        this.tvOk = tvOk;
        this.tvQuxiao = tvQuxiao;
    }

    /**
     * 使用给定的LayoutInflater膨胀布局文件，创建对应的ViewBinding实例
     *
     * @param inflater 布局膨胀器
     * @return TabScreenPopBinding实例
     */
    @NonNull
    public static TabScreenPopBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attach, so the root starts without
        // parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * 使用给定的LayoutInflater膨胀布局文件，并可添加到父容器中，创建对应的ViewBinding实例
     *
     * @param inflater 布局膨胀器
     * @param parent 父容器
     * @param attachToParent 是否将布局添加到父容器中
     * @return TabScreenPopBinding实例
     */
    @NonNull
    public static TabScreenPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // 使用inflater填充tab_screen_pop布局
        View root = inflater.inflate(R.layout.tab_screen_pop, parent, false);
        // 如果需要，将布局添加到父容器中
        if (attachToParent) {
            // The layout is inflated with attach false and added here. This way root stays the
            // LinearLayout itself, which the cast in bind requires.
            parent.addView(root);
        }
        // 返回绑定实例
        return bind(root);
    }

    /**
     * 将给定的rootView绑定到TabScreenPopBinding实例上
     *
     * @param rootView 根布局视图
     * @return TabScreenPopBinding实例
     */
    @NonNull
    public static TabScreenPopBinding bind(@NonNull View rootView) {
        // 定义一个id变量，用于在布局文件中查找视图
        int id;
        // The labeled block is the single failure exit. Each failed lookup breaks out with id
        // still holding the ID that failed, and the code after the block turns that into the
        // error. For example, if ll_one and ll_quxiao are found but tgv_one is not, id holds
        // R.id.tgv_one when the exception is built, and tv_ok and tv_quxiao are never searched.
        missingId: {
            // 查找并赋值给llOne
            id = R.id.ll_one;
            // The generic lookup takes its type from the variable. A view of the wrong class under
            // this ID therefore fails with a cast error instead of taking the break.
            LinearLayout llOne = ViewBindings.findChildViewById(rootView, id);
            if (llOne == null) {
                break missingId; // 如果llOne为空，退出绑定过程
            }
            // 依次查找并赋值给其他视图组件
            id = R.id.ll_quxiao;
            LinearLayout llQuxiao = ViewBindings.findChildViewById(rootView, id);
            if (llQuxiao == null) {
                break missingId;
            }

            // The TagGroupView is found the same way as the standard widgets; only its declared
            // type differs.
            id = R.id.tgv_one;
            TagGroupView tgvOne = ViewBindings.findChildViewById(rootView, id);
            if (tgvOne == null) {
                break missingId;
            }

            id = R.id.tv_ok;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.tv_quxiao;
            TextView tvQuxiao = ViewBindings.findChildViewById(rootView, id);
            if (tvQuxiao == null) {
                break missingId;
            }

            // 如果所有视图组件都找到了，返回一个新的TabScreenPopBinding实例
            return new TabScreenPopBinding((LinearLayout) rootView, llOne, llQuxiao, tgvOne, tvOk,
                tvQuxiao);
        }
        // 如果有任何视图组件为空，抛出异常
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only after a break, because the success path returns inside the block. The full
        // resource name tells which ID was missing.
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
