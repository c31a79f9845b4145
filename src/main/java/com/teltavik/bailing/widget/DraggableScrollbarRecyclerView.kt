/*
 * Configures a RecyclerView in init with a 12 dp vertical scrollbar on the right and no fade
 * delay. It also sets a fixed-size layout, 20 cached off-screen item views, nested scrolling and
 * overscroll effects that are always on.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 使用原生滚动条的RecyclerView
 */
class DraggableScrollbarRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        setupNativeScrollbar()
    }

    private fun setupNativeScrollbar() {
        // 启用原生垂直滚动条
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = false
        
        // 设置滚动条大小
        scrollBarSize = (12 * context.resources.displayMetrics.density).toInt()
        
        // 设置滚动条样式 - 移除淡入淡出延迟
        scrollBarDefaultDelayBeforeFade = 0
        scrollBarFadeDuration = 0
        
        // 设置垂直滚动条位置
        verticalScrollbarPosition = View.SCROLLBAR_POSITION_RIGHT
        
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip laying
        // itself out again for them.
        setHasFixedSize(true)
        
        setItemViewCacheSize(20)
        isNestedScrollingEnabled = true
        overScrollMode = View.OVER_SCROLL_ALWAYS
    }
}
