/*
 * Gives typed access to the tab_language layout, whose root is a ConstraintLayout holding one
 * required text view. Both inflate overloads inflate the layout without attaching it, add it to
 * the parent only when asked, and then pass the root to bind. bind can also be called directly on
 * a view that was inflated elsewhere. It looks up the text view once and stores it next to the
 * root. The binding therefore stays tied to that one view tree, and a new tree needs a new
 * binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

/**
 * 用于绑定tab_language布局的ViewBinding类
 * 可以方便地访问布局文件中的视图组件
 */
public final class TabLanguageBinding implements ViewBinding {
    // 根布局视图，这里是一个ConstraintLayout
    @NonNull
    private final ConstraintLayout rootView;

    // 对应布局中ID为txt_tab的TextView
    @NonNull
    public final TextView txtTab;

    /**
     * 私有构造函数，确保通过inflate或bind方法创建实例
     *
     * @param rootView 根布局视图
     * @param txtTab 文本视图
     */
    private TabLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtTab) {
        // Both references are final, so an instance never switches to another view tree.
        this.rootView = rootView;
        this.txtTab = txtTab;
    }

    /**
     * 使用给定的LayoutInflater膨胀布局文件，创建对应的ViewBinding实例
     *
     * @param inflater 布局膨胀器，用于将XML布局文件转换为View对象
     * @return TabLanguageBinding实例
     */
    @NonNull
    public static TabLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attach, so the root gets no layout params from a parent
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * 使用给定的LayoutInflater膨胀布局文件，并可添加到父容器中，创建对应的ViewBinding实例
     *
     * @param inflater 布局膨胀器
     * @param parent 父容器
     * @param attachToParent 是否将布局添加到父容器中
     * @return TabLanguageBinding实例
     */
    @NonNull
    public static TabLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // 使用inflater填充tab_language布局
        View root = inflater.inflate(R.layout.tab_language, parent, false);
        // 如果需要，将布局添加到父容器中
        if (attachToParent) {
            // Inflating with false and adding the view here keeps root as the layout's own root
            // rather than the parent. The ConstraintLayout cast in bind depends on that.
            parent.addView(root);
        }
        // 返回绑定实例
        return bind(root);
    }

    /**
     * 绑定视图组件到TabLanguageBinding实例
     * 主要用于将布局文件中的视图组件与代码中的实例绑定
     *
     * @param rootView 根布局视图
     * @return TabLanguageBinding实例
     */
    @NonNull
    public static TabLanguageBinding bind(@NonNull View rootView) {
        // 通过ID获取TextView实例
        int id = R.id.txt_tab;
        // The lookup's generic return type takes the type of the variable. A view of another class
        // under txt_tab fails with a cast error rather than returning null.
        TextView txtTab = ViewBindings.findChildViewById(rootView, id);
        // 如果TextView实例为空，抛出异常
        if (txtTab == null) {
            // The full resource name of the ID goes into the message, so the failure names the
            // exact view that was not found.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // 返回绑定好的TabLanguageBinding实例
        return new TabLanguageBinding((ConstraintLayout) rootView, txtTab);
    }

    /**
     * 获取根视图
     *
     * @return 根视图，即ConstraintLayout
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
