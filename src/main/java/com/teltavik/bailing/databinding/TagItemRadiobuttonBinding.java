/*
 * Wraps the tag_item_radiobutton layout, whose root is itself a RadioButton, so no child views
 * have to be looked up. inflate inflates the layout detached and optionally adds it to a parent.
 * It then calls bind, which checks for null and casts the root. getRoot returns that same
 * RadioButton for the caller to configure.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teltavik.bailing.R;

/**
 * 用于绑定标签项单选按钮视图的ViewBinding实现
 */
public final class TagItemRadiobuttonBinding implements ViewBinding {
    @NonNull
    private final RadioButton rootView;

    /**
     * The root is the only view the binding holds, so there are no child fields to fill.
     */
    private TagItemRadiobuttonBinding(@NonNull RadioButton rootView) {
        this.rootView = rootView;
    }

    /**
     * 创建TagItemRadiobuttonBinding实例
     *
     * @param inflater LayoutInflater，用于将XML布局文件转换为View对象
     * @return TagItemRadiobuttonBinding实例
     */
    @NonNull
    public static TagItemRadiobuttonBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the RadioButton starts without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    /**
     * 创建TagItemRadiobuttonBinding实例
     *
     * @param inflater LayoutInflater，用于将XML布局文件转换为View对象
     * @param parent 父容器，用于确定LayoutParams
     * @param attachToParent 是否将视图添加到父容器中
     * @return TagItemRadiobuttonBinding实例
     */
    @NonNull
    public static TagItemRadiobuttonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that root is the RadioButton itself and not the parent.
        // The cast in bind relies on that.
        View root = inflater.inflate(R.layout.tag_item_radiobutton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图到TagItemRadiobuttonBinding实例
     *
     * @param rootView 根视图，用于绑定
     * @return 绑定后的TagItemRadiobuttonBinding实例
     */
    @NonNull
    public static TagItemRadiobuttonBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at runtime, so this explicit check turns a null
        // argument into an exception that names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root of the given view is not a RadioButton.
        return new TagItemRadiobuttonBinding((RadioButton) rootView);
    }

    /**
     * 获取根视图
     *
     * @return 根视图，即绑定到的RadioButton
     */
    @Override
    @NonNull
    public RadioButton getRoot() {
        return rootView;
    }
}
