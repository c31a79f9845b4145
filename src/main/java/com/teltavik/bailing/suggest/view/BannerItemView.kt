/*
 * Draws one filled shape with rounded ends, as tall as the view and with a corner radius of half
 * its height. With rectWidth at 0 the shape is a circle, and a larger rectWidth stretches it into
 * a pill. The location setting picks whether the shape is centered, flush with the right edge, or
 * flush with the left edge. Setting color also updates the paint, and setRectWidth redraws the
 * view.
 */
package com.teltavik.bailing.suggest.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class BannerItemView : View {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A value other than the three constants matches no branch in onDraw, so rectF keeps its
     * previous bounds, which start at zero. Changing this value does not trigger a redraw.
     */
    var location = CENTER
    var color = Color.RED
        set(color) {
            field = color
            mPaint.color = color
        }
    private var rectWidth = 0f
    private fun setRectWidth(rectWidth: Float) {
        this.rectWidth = rectWidth
        invalidate()
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, location: Int) : this(context) {
        this.location = location
    }

    private val rectF = RectF()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (location) {
            CENTER -> {
                // The halves are integer divisions. For example, with width 100, height 20 and
                // rectWidth 5, left is 50-10-5=35 and right is 10+50+5=65, giving a 30-wide shape
                // centered at 50.
                rectF.left = width / 2 - height / 2 - rectWidth
                rectF.right = height / 2 + width / 2 + rectWidth
                rectF.top = 0f
                rectF.bottom = height.toFloat()
            }
            LEFT -> {
                // Anchored to the right edge and grows leftward. With width 100 and height 20,
                // left is 80 before any extra width is added.
                rectF.left = width - height - rectWidth
                rectF.right = width.toFloat()
                rectF.top = 0f
                rectF.bottom = height.toFloat()
            }
            RIGHT -> {
                rectF.left = 0f
                // Anchored to the left edge and grows rightward.
                rectF.right = height + rectWidth
                rectF.top = 0f
                rectF.bottom = height.toFloat()
            }
        }
        // Integer division rounds down, so a height of 21 gives a radius of 10.
        val rx = (height / 2).toFloat()
        val ry = (height / 2).toFloat()
        canvas.drawRoundRect(rectF, rx, ry, mPaint)
    }

    companion object {
        const val CENTER = 0
        const val LEFT = 1
        const val RIGHT = 2
    }
}
