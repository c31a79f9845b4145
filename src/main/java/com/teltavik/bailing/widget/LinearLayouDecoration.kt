/*
 * Makes room after each item with getItemOffsets and fills exactly that room in onDraw, so the
 * line sits in the gap the layout leaves. The orientation decides whether the gap is below the
 * child or to its right.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider of a list: a line of the thickness sizeRes and the colour colorRes after every item,
 * below it (VERTICAL, rows) or to its right (HORIZONTAL, columns).
 */
class LinearLayouDecoration(context: Context?, private val orientation: Int, sizeRes: Int, colorRes: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * Both methods treat any orientation other than HORIZONTAL as VERTICAL.
     */
    companion object {
        const val HORIZONTAL = 1
        const val VERTICAL = 2
    }

    /**
     * The context must not be null: both this line and the paint's colour look-up use !! and would
     * throw while the decoration is being built.
     */
    private val size = context!!.resources.getDimensionPixelSize(sizeRes)
    private val paint = Paint().apply { color = ContextCompat.getColor(context!!, colorRes) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == HORIZONTAL) outRect.set(0, 0, size, 0) else outRect.set(0, 0, 0, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (orientation == HORIZONTAL) {
                c.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + size).toFloat(), child.bottom.toFloat(), paint)
            } else {
                // The line uses the child's own left and right, not the list's padding, so it
                // spans the child's width.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
            }
        }
    }
}
