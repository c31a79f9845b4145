/*
 * A RecyclerView that offers each touch event to an attached FastScrollDecoration first, both when
 * intercepting and when handling it, and falls back to normal RecyclerView behaviour when the
 * decoration declines. Setting the decoration here only routes touches, so it also has to be added
 * as an item decoration for it to draw.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * 带快速滚动功能的RecyclerView
 * 自动处理触摸事件以支持快速滚动
 */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * While this is null, both overrides defer entirely to RecyclerView.
     */
    private var fastScrollDecoration: FastScrollDecoration? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 优先处理快速滚动事件
        fastScrollDecoration?.let { decoration ->
            if (decoration.onTouchEvent(event, this)) {
                return true
            }
        }

        // 如果快速滚动没有处理，则交给父类处理
        return super.onTouchEvent(event)
    }

    /**
     * Returning true on a down inside the touch area takes the gesture from the child items, so
     * the following moves arrive at onTouchEvent.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // 检查是否需要拦截触摸事件
        fastScrollDecoration?.let { decoration ->
            if (decoration.onTouchEvent(event, this)) {
                return true
            }
        }

        return super.onInterceptTouchEvent(event)
    }

    /**
     * 设置快速滚动装饰器
     */
    fun setFastScrollDecoration(decoration: FastScrollDecoration) {
        this.fastScrollDecoration = decoration
    }
}
