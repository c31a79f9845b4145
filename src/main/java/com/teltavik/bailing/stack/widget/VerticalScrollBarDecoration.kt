/*
 * Draws a scrollbar thumb over a RecyclerView after its children, so the thumb sits on top of the
 * items. On each draw it reads the list's scroll extent, range and offset. It then places a short
 * vertical line along the right edge in proportion to how far the list has scrolled. The single
 * paint field is reconfigured on every draw.
 */
package com.teltavik.bailing.stack.widget

import android.graphics.Canvas
import android.graphics.Paint

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R
import com.teltavik.bailing.readActivity.utils.ScreenUtils

class VerticalScrollBarDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        drawRight(c, parent, state)
    }

    private fun drawRight(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = parent.measuredHeight.toFloat()
        val barHeight = ScreenUtils.dpToPx(20)
        val barWidth = ScreenUtils.dpToPx(4)

        // computeVerticalScrollExtent() 是当前屏幕显示的区域高度
        // computeVerticalScrollOffset()  是当前屏幕之前滑过的距离
        // computeVerticalScrollRange()  是整个 View 控件的高度

        val extent = parent.computeVerticalScrollExtent()
        val range = parent.computeVerticalScrollRange()
        val offset = parent.computeVerticalScrollOffset()
        val diff = range - extent
        // Nothing is drawn when the content fits the viewport, which also keeps diff from being
        // used as a zero divisor.
        if (diff > 0) {
            // width minus barWidth/2 centres the stroke so that its outer side lies on the right
            // edge.
            val x = (parent.width - barWidth + barWidth / 2).toFloat()
            val y = parent.height / 2f - height / 2
            paint.color = parent.context.getColor(R.color.color_button_bg)
            // With range 3000, extent 1000, offset 1000 and height 1000, diff is 2000, so the
            // thumb starts halfway along the travel of height minus barHeight.
            val offsetHeight = (offset / diff.toFloat()) * (height - barHeight)
            paint.strokeWidth = barWidth.toFloat()
            c.drawLine(x, y + offsetHeight, x, y + barHeight + offsetHeight, paint)
        }
    }

    /**
     * Draws a thin full-height track on the left edge with a thumb on top, placing the thumb by
     * the same formula as drawRight.
     */
    private fun drawLeft(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val height = parent.measuredHeight.toFloat()
        val barHeight = ScreenUtils.dpToPx(20)
        val barWidth = ScreenUtils.dpToPx(4)

        // computeVerticalScrollExtent() 是当前屏幕显示的区域高度
        // computeVerticalScrollOffset()  是当前屏幕之前滑过的距离
        // computeVerticalScrollRange()  是整个 View 控件的高度

        val extent = parent.computeVerticalScrollExtent()
        val range = parent.computeVerticalScrollRange()
        val offset = parent.computeVerticalScrollOffset()
        val diff = range - extent
        if (diff > 0) {
            val x = barWidth / 2.toFloat()
            val y = parent.height / 2f - height / 2f
            // Anti-aliasing set here stays on the shared paint for later draws.
            paint.isAntiAlias = true
            paint.strokeWidth = 1f
            paint.color = parent.context.getColor(R.color.progress_bg)
            c.drawLine(x, y, x, y + height, paint)

            paint.color = parent.context.getColor(R.color.color_button_bg)
            val offsetHeight = (offset / diff.toFloat()) * (height - barHeight)
            paint.strokeWidth = barWidth.toFloat()
            c.drawLine(x, y + offsetHeight, x, y + barHeight + offsetHeight, paint)
        }
    }
}
