/*
 * A single word drawn as a sized element. The paint supplies its width and height when it is
 * built. Both draw methods put the string at the element's left and top, and one of them fills the
 * element's rect with a background color first.
 */
package com.teltavik.bailing.readActivity.view

import android.graphics.Canvas
import android.graphics.Paint

class RWord(
    val str: String,
    private val paint: Paint
) : RElement() {

    init {
        width = paint.measureText(str)
        // Height is 10% more than the text size, so textSize 40 gives a height of 44.
        height = paint.textSize * 1.1f
    }

    override fun wordCount(): Int {
        return str.length
    }

    override fun draw(canvas: Canvas) {
        val textHeight = paint.textSize
        // This centres the glyphs in the extra space: (44 - 40) / 2 = 2, so the baseline lands at
        // top + 42.
        val padding = (height - textHeight) / 2
        canvas.drawText(
            str, (left + 0).toFloat(),
            top + textHeight + padding, paint
        )
    }

    override fun draw(canvas: Canvas, bgColor: Int) {
        val color = paint.color
        paint.color = bgColor
        canvas.drawRect(rect, paint)
        // The original color is put back so the text and any later use of this paint are not drawn
        // in the background color.
        paint.color = color
        val textHeight = paint.textSize
        val padding = (height - textHeight) / 2
        canvas.drawText(
            str, (left + 0).toFloat(),
            top + textHeight + padding, paint
        )
    }

    override fun clicked(x: Float, y: Float): Boolean {
        return false
    }
}
