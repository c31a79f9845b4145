/*
 * Flow layout. onMeasure walks the children once, starts a new line when the next child would pass
 * the right padding, and records each child's top-left corner in places. onLayout only puts
 * children at those stored corners. Changing maxLines requests a new layout, so lines past the
 * limit drop out on the next pass.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right and wraps them onto new lines; children on lines after
 * maxLines are not shown.
 */
open class TagViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    var maxLines = Int.MAX_VALUE
        set(value) {
            field = value
            requestLayout()
        }

    /** Left and top of each child, or null for a child that does not fit in maxLines. */
    private val places = ArrayList<IntArray?>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // An unbounded width never wraps, so every child stays on the first line.
        val limit = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else width - paddingRight
        places.clear()
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var lines = 1
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                places.add(null)
                continue
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A child wider than the whole line still goes on a line of its own, because wrapping
            // needs x to be past the left padding.
            if (x > paddingLeft && x + w > limit) {
                lines++
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // Once a line is past maxLines, every later child is skipped too, because lines never
            // goes down. With maxLines 2, for example, the children on the third line and beyond
            // all get null.
            if (lines > maxLines) {
                places.add(null)
                continue
            }
            places.add(intArrayOf(x + lp.leftMargin, y + lp.topMargin))
            x += w
            usedWidth = maxOf(usedWidth, x)
            lineHeight = maxOf(lineHeight, h)
        }
        // Only the shown lines count toward the height, because skipped children never raise
        // lineHeight.
        val height = y + lineHeight + paddingBottom
        setMeasuredDimension(
            resolveSize(usedWidth + paddingRight, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val place = places.getOrNull(i)
            if (place == null) {
                // Hidden and skipped children get a zero-size frame, so they draw nothing.
                child.layout(0, 0, 0, 0)
            } else {
                child.layout(place[0], place[1], place[0] + child.measuredWidth, place[1] + child.measuredHeight)
            }
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Margin params are required because onMeasure casts every child's params to
     * MarginLayoutParams.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
