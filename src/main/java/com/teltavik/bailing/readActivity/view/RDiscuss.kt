/*
 * Draws a paragraph comment-count badge as one inline element of an RLine: a shared comment icon
 * with the count text on top. Its size comes from the icon when that loaded, and from the measured
 * text otherwise. It also reports taps that fall inside its rect.
 */
package com.teltavik.bailing.readActivity.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.res.ResourcesCompat
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.FFLogUtil
import java.io.IOException
import org.xml.sax.SAXException

class RDiscuss(val paragraphIndex: Int, val count: String, private val paint: Paint) : RElement() {
    companion object {
        /**
         * Shared by every badge; loaded once on first construction and reused afterwards.
         */
        var background: Bitmap? = null
    }

    init {
        if (background == null) {
            try {
                val drawable = ResourcesCompat.getDrawable(FFApplication.app.resources, R.drawable.ic_comment, null)
                // The icon is copied into a mutable ARGB_8888 bitmap and scaled to a fixed 60 by
                // 48 px.
                background = Bitmap.createScaledBitmap(
                    (drawable as BitmapDrawable).bitmap.copy(
                        Bitmap.Config.ARGB_8888,
                        true
                    ), 60, 48, false
                )
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            }
        }
        // rect is still at the origin here, so setting width and height fixes the right and bottom
        // edges relative to 0 until RLine.layout and moveTo shift it.
        if (background != null) {
            width = 1f * background!!.width
            height = 1f * background!!.height
        } else {
            width = paint.measureText(count)
            height = 1.1f * paint.textSize
        }
    }

    override fun draw(canvas: Canvas) {
        val color = paint.color
        paint.style = Paint.Style.FILL
        paint.color = Color.RED
        // The paint is set to fill and red only for the bitmap draw; its color is put back before
        // the text is drawn.
        background?.let { canvas.drawBitmap(it, left, top, paint) }
        paint.color = color
        // Centres the text vertically by baseline: with height 48 and textSize 30, correctH is 9
        // and the baseline sits at top + 39.
        val correctH = (this.height - paint.textSize) / 2
        if (background != null) {
            //绘制数字
            canvas.drawText(count, left + 0, top + paint.textSize + correctH, paint)
        } else {
            //绘制数字
            canvas.drawText(count, left + 0, top + paint.textSize + correctH, paint)
        }
    }

    /**
     * The background variant fills the badge rect with bgColor instead of the icon, then draws the
     * count the same way.
     */
    override fun draw(canvas: Canvas, bgColor: Int) {
        val color = paint.color
        paint.color = bgColor
        canvas.drawRect(rect, paint)
        paint.color = color
        val correctH = (this.height - paint.textSize) / 2
        canvas.drawText(count, left + 0, top + paint.textSize + correctH, paint)
    }

    /**
     * A hit only logs the paragraph and count and returns true; it does nothing else.
     */
    override fun clicked(x: Float, y: Float): Boolean {
        return if (rect.contains(x, y)) {
            FFLogUtil.i("Discuss", "clicked at $x, $y, this: $rect --> $paragraphIndex, $count")
            true
        } else {
            false
        }
    }

    /**
     * The badge stands for no text chars, so it adds nothing to char-offset sums built from
     * wordCount.
     */
    override fun wordCount(): Int {
        return 0
    }

}
