/*
 * Reserves a strip under each chapter row and paints it as a divider. getItemOffsets makes the
 * room, and onDraw fills it under every visible child, between the list's side paddings.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.readActivity.local.ReadSettingManager

/**
 * A thin divider under each row of the chapter list, in the day or night colour.
 */
class ChapterListDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The colour is read once, when the decoration is built, so a change of night mode shows only
     * in a decoration created afterwards.
     */
    private val paint = Paint().apply {
        color = ContextCompat.getColor(context,
            if (ReadSettingManager.getInstance().isNightMode) R.color.night_submenu_divider else R.color.text_hui)
    }
    /**
     * Half the density in whole pixels, but at least 1. Density 3 gives 1 (1.5 truncated), density
     * 4 gives 2, and density 1 gives 0, which is raised to 1.
     */
    private val size = maxOf(1, (context.resources.displayMetrics.density / 2).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
        }
    }
}
