/*
 * Wraps the tag_screen_radiobutton layout, whose root is a single RadioButton, so binding needs no
 * ID lookups. inflate inflates the layout without attaching it, optionally adds it to the parent,
 * and calls bind. bind null-checks the view and casts it. The result exposes only that RadioButton
 * through getRoot.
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
 * 使用ViewBinding技术绑定tag_screen_radiobutton布局文件中的视图组件
 */
public final class TagScreenRadiobuttonBinding implements ViewBinding {
    // 定义一个私有的根视图成员变量，这里是一个RadioButton
    @NonNull
    private final RadioButton rootView;

    // 私有构造函数，防止外部实例化
    private TagScreenRadiobuttonBinding(@NonNull RadioButton rootView) {
        // The only field is the root, so the instance is a thin typed handle on one RadioButton.
        this.rootView = rootView;
    }

    /**
     * 创建一个TagScreenRadiobuttonBinding实例的静态方法
     * @param inflater 用于将XML布局文件转换为View对象的LayoutInflater
     * @return 返回一个新的TagScreenRadiobuttonBinding实例
     */
    @NonNull
    public static TagScreenRadiobuttonBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attach, leaving the RadioButton without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * 创建一个TagScreenRadiobuttonBinding实例的静态方法
     * @param inflater 用于将XML布局文件转换为View对象的LayoutInflater
     * @param parent 父ViewGroup，用于确定LayoutParams
     * @param attachToParent 是否将新的View附加到父ViewGroup
     * @return 返回一个新的TagScreenRadiobuttonBinding实例
     */
    @NonNull
    public static TagScreenRadiobuttonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the RadioButton itself. With true, inflate
        // would return the parent and the cast in bind would not match.
        View root = inflater.inflate(R.layout.tag_screen_radiobutton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定一个View到TagScreenRadiobuttonBinding实例
     * @param rootView 需要绑定的根视图
     * @return 返回一个新的TagScreenRadiobuttonBinding实例
     */
    @NonNull
    public static TagScreenRadiobuttonBinding bind(@NonNull View rootView) {
        // Guards at runtime against a null argument, which the @NonNull annotation does not
        // prevent.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root of the passed view is not a RadioButton.
        return new TagScreenRadiobuttonBinding((RadioButton) rootView);
    }

    /**
     * 获取根视图
     * @return 返回根视图
     */
    @Override
    @NonNull
    public RadioButton getRoot() {
        return rootView;
    }
}
