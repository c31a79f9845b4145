/*
 * Wraps the tag_screen_chackbox layout, which consists of a single CheckBox as its root. The
 * inflate overloads inflate the layout detached, attach it to a parent only on request, and pass
 * it to bind. bind rejects null and casts the view to CheckBox. Because there are no children to
 * resolve, binding fails only on a null or wrongly typed root.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teltavik.bailing.R;

/**
 * 用于绑定TagScreenChackbox布局视图的ViewBinding类
 */
public final class TagScreenChackboxBinding implements ViewBinding {
    // 根布局视图，这里是一个CheckBox
    @NonNull
    private final CheckBox rootView;

    /**
     * 私有构造函数，防止外部通过new方式创建实例
     * @param rootView 根布局视图
     */
    private TagScreenChackboxBinding(@NonNull CheckBox rootView) {
        // Holds the one view this layout contains; the binding keeps no other state.
        this.rootView = rootView;
    }

    /**
     * 创建TagScreenChackboxBinding实例的静态方法
     * @param inflater LayoutInflater，用于将XML布局文件转换为View对象
     * @return TagScreenChackboxBinding实例
     */
    @NonNull
    public static TagScreenChackboxBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument overload with no parent and no attach.
        return inflate(inflater, null, false);
    }

    /**
     * 创建TagScreenChackboxBinding实例的静态方法
     * @param inflater LayoutInflater，用于将XML布局文件转换为View对象
     * @param parent 父容器，用于确定LayoutParams
     * @param attachToParent 是否将视图添加到父容器中
     * @return TagScreenChackboxBinding实例
     */
    @NonNull
    public static TagScreenChackboxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here and the view is added manually below. This makes inflate return the
        // CheckBox itself rather than the parent group.
        View root = inflater.inflate(R.layout.tag_screen_chackbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图到TagScreenChackboxBinding实例
     * @param rootView 根布局视图
     * @return TagScreenChackboxBinding实例
     */
    @NonNull
    public static TagScreenChackboxBinding bind(@NonNull View rootView) {
        // An explicit runtime guard, since @NonNull alone does not stop a null argument. The
        // message names the rootView parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A view whose root is not a CheckBox fails here with ClassCastException.
        return new TagScreenChackboxBinding((CheckBox) rootView);
    }

    /**
     * 获取绑定的根布局视图
     * @return 根视图，即绑定到的CheckBox
     */
    @Override
    @NonNull
    public CheckBox getRoot() {
        return rootView;
    }
}
