/*
 * Draws a rounded vertical track and thumb over a RecyclerView that uses a LinearLayoutManager,
 * and turns touches near the track into scrolling. onDrawOver rebuilds the track, thumb and an
 * enlarged touch rectangle on every draw from the view's scroll range, offset and extent.
 * onTouchEvent reads those stored rectangles, so hits are measured against the last drawn frame. A
 * down inside the touch rectangle starts a drag with a short vibration, each move maps the
 * finger's y to a scroll position, and up or cancel ends the drag. The owning view has to forward
 * its touch events for any of this to happen.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

/**
 * 快速滚动装饰器
 * 在RecyclerView右侧显示可拖拽的滚动指示器
 */
class FastScrollDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * The paints are created once and reused on every draw, and alpha is set after color because
     * assigning color also replaces the alpha.
     */
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.color_F4F4F4)
        alpha = 180
    }

    private val thumbPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.color_primary)
        alpha = 240
    }

    // 滚动条宽度和滑块最小高度
    private val scrollBarWidth = (6 * context.resources.displayMetrics.density).toInt()
    /**
     * These are dp values turned into pixels: at density 3 the bar is 18 px wide and the thumb is
     * at least 54 px tall.
     */
    private val thumbMinHeight = (18 * context.resources.displayMetrics.density).toInt()

    // 增加触摸区域的额外padding，提供更大的可触摸区域
    private val touchAreaExtension = (8 * context.resources.displayMetrics.density).toInt()

    /**
     * These are written by onDrawOver and read by the touch methods, and they stay zero rectangles
     * until the first draw.
     */
    private var scrollBarBounds: RectF = RectF()
    private var thumbBounds: RectF = RectF()
    private var touchAreaBounds: RectF = RectF() // 扩展的触摸区域

    /**
     * This is null when the service is missing, and vibration is then skipped.
     */
    private val vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    /**
     * It is true from a down inside the touch area until the next up or cancel, and move events
     * are only consumed while it is set.
     */
    private var isScrolling = false

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Drawing stops unless the layout manager is linear and the adapter has at least one item.
        parent.layoutManager as? LinearLayoutManager ?: return
        val adapter = parent.adapter ?: return

        if (adapter.itemCount <= 0) return

        val recyclerViewHeight = parent.height.toFloat()

        // 计算滚动指示器位置和大小
        val verticalScrollRange = parent.computeVerticalScrollRange()
        val verticalScrollOffset = parent.computeVerticalScrollOffset()
        val verticalScrollExtent = parent.computeVerticalScrollExtent()

        // 不需要滚动时不显示
        if (verticalScrollRange <= verticalScrollExtent) return

        // 计算背景条的位置和大小
        val rightPadding = 8f // 右侧padding
        val topPadding = 8f // 顶部padding
        val bottomPadding = 8f // 底部padding
        // The paddings and the 10 px shift are raw pixels that are not scaled by density. For
        // example, a width of 1080 and a bar width of 18 give scrollBarRight 1054, and the track
        // spans 1044 to 1062.
        val scrollBarRight = parent.width - rightPadding - scrollBarWidth
        val scrollBarTop = topPadding
        val scrollBarBottom = recyclerViewHeight - bottomPadding

        // 整个垂直滚动条区域向左的固定偏移
        val fixedLeftOffset = 10f
        scrollBarBounds.set(
            scrollBarRight - fixedLeftOffset,
            scrollBarTop,
            scrollBarRight + scrollBarWidth - fixedLeftOffset,
            scrollBarBottom
        )

        // 绘制圆角背景条
        c.drawRoundRect(
            scrollBarBounds,
            scrollBarWidth / 2f,
            scrollBarWidth / 2f,
            backgroundPaint
        )

        // 计算扩展的触摸区域
        touchAreaBounds.set(
            scrollBarBounds.left - touchAreaExtension,
            scrollBarBounds.top - touchAreaExtension,
            scrollBarBounds.right + touchAreaExtension,
            scrollBarBounds.bottom + touchAreaExtension
        )

        // 计算滑块位置和大小
        val thumbHeight = (verticalScrollExtent * (scrollBarBottom - scrollBarTop) / verticalScrollRange)
            .coerceAtLeast(thumbMinHeight.toFloat())

        // For example, with height 2000 the track runs from 8 to 1992 (1984 px). Range 10000 and
        // extent 2000 give a thumb of 396.8 px, and that leaves 1587.2 px of travel.
        val availableScrollSpace = scrollBarBottom - scrollBarTop - thumbHeight
        // The denominator is positive because of the earlier range-versus-extent return, and
        // offset 4000 gives a proportion of 0.5 and a thumbTop of 801.6.
        val scrollProportion = verticalScrollOffset.toFloat() / (verticalScrollRange - verticalScrollExtent)
        val thumbTop = scrollBarTop + availableScrollSpace * scrollProportion

        // 滑块比背景条每侧窄1px，应用相同的左移
        val thumbLeft = scrollBarRight + 1f - fixedLeftOffset
        val thumbRight = scrollBarRight + scrollBarWidth - 1f - fixedLeftOffset
        thumbBounds.set(thumbLeft, thumbTop, thumbRight, thumbTop + thumbHeight)

        // 绘制滑块（应用固定的左移视觉效果）
        c.drawRoundRect(
            thumbBounds,
            (scrollBarWidth - 2) / 2f,
            (scrollBarWidth - 2) / 2f,
            thumbPaint
        )
    }

    /**
     * Returns true to claim the event. While dragging, moves outside the track still scroll,
     * because only isScrolling is checked.
     */
    fun onTouchEvent(event: MotionEvent, parent: RecyclerView): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 使用扩展的触摸区域进行检测
                if (isInScrollBarArea(x, y)) {
                    isScrolling = true
                    // 在拖拽开始时震动反馈
                    triggerVibration()
                    handleScroll(y, parent)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isScrolling) {
                    handleScroll(y, parent)
                    return true
                }
            }
            // This returns false even here, so up and cancel still reach the view's normal
            // handling.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
            }
        }

        return false
    }

    /**
     * 安全的触摸区域检测
     */
    private fun isInScrollBarArea(x: Float, y: Float): Boolean {
        // 使用扩展的触摸区域边界进行检测
        return x >= touchAreaBounds.left &&
               x <= touchAreaBounds.right &&
               y >= touchAreaBounds.top &&
               y <= touchAreaBounds.bottom
    }

    /**
     * 触发震动反馈
     */
    private fun triggerVibration() {
        // A 20 ms one-shot at the default amplitude.
        vibrator?.let { vib ->
            vib.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    /**
     * 处理滚动逻辑
     */
    private fun handleScroll(y: Float, parent: RecyclerView) {
        parent.layoutManager as? LinearLayoutManager ?: return
        val adapter = parent.adapter ?: return

        // 计算要滚动到的位置
        val scrollBarHeight = scrollBarBounds.height()
        // The finger's y is clamped into the track and turned into a 0 to 1 fraction. For example,
        // top 8, height 1984 and y 1000 give 992/1984 = 0.5.
        val relativeY = (y - scrollBarBounds.top).coerceIn(0f, scrollBarHeight)
        val scrollProgress = relativeY / scrollBarHeight

        // 计算目标偏移与当前偏移的差值
        val currentOffset = parent.computeVerticalScrollOffset()
        val verticalScrollRange = parent.computeVerticalScrollRange()
        val verticalScrollExtent = parent.computeVerticalScrollExtent()

        // With range 10000 and extent 2000, a fraction of 0.5 aims at offset 4000.
        val targetOffset = (scrollProgress * (verticalScrollRange - verticalScrollExtent)).toInt()
            .coerceIn(0, verticalScrollRange - verticalScrollExtent)

        // Jumps of more than 150 px go by item index instead of pixels, gaps from 11 to 150 px
        // scroll by the exact delta, and gaps of 10 px or less do not scroll at all.
        val scrollDelta = targetOffset - currentOffset

        // 根据滚动距离选择合适的滚动方式
        if (Math.abs(scrollDelta) > 150) {
            // 大距离：使用RecyclerView的scrollToPosition
            val totalItemCount = adapter.itemCount
            // The same fraction picks an adapter position: with 101 items, 0.5 maps to position
            // 50.
            val targetPosition = (scrollProgress * (totalItemCount - 1)).toInt()
                .coerceIn(0, totalItemCount - 1)
            parent.scrollToPosition(targetPosition)
        } else if (Math.abs(scrollDelta) > 10) {
            // 小距离：直接按偏移量滚动
            parent.scrollBy(0, scrollDelta)
        }
    }
}
