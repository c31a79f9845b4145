/*
 * Reads a drawable, an optional pixel width and height and a side from XML attributes when the
 * view is built, sizes the drawable's bounds and attaches it as the only compound drawable on that
 * side of the text. The constructor runs init, which reads the styled attributes and hands them to
 * drawDrawable, and nothing reads them again after that.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.teltavik.bailing.R

class DrawableTextView : AppCompatTextView {

    /**
     * These are the side codes that drawDrawable matches against drawable_location, and any other
     * value leaves no compound drawable set.
     */
    companion object {
        const val LEFT = 1
        const val TOP = 2
        const val RIGHT = 3
        const val BOTTOM = 4
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, style: Int = 0) : super(context!!, attrs, style) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        attrs?.let {
            // When no attributes are passed nothing is read or drawn, and the view acts as a plain
            // text view.
            val array = context.obtainStyledAttributes(it, R.styleable.DrawableTextView)
            val width = array.getDimensionPixelSize(R.styleable.DrawableTextView_drawable_width, 0)
            val height = array.getDimensionPixelSize(R.styleable.DrawableTextView_drawable_height, 0)
            val drawable = array.getDrawable(R.styleable.DrawableTextView_drawable_src)

            // A missing location falls back to LEFT, and missing sizes fall back to 0, which makes
            // drawDrawable use the intrinsic size.
            val location = array.getInt(R.styleable.DrawableTextView_drawable_location, LEFT)
            // Recycled before drawing, since every needed value has already been copied out of the
            // array.
            array.recycle()
            drawDrawable(drawable, width, height, location)
        }
    }

    private fun drawDrawable(drawable: Drawable?, width: Int, height: Int, location: Int) {
        // Both sizes must be nonzero to be used: with width 48 and height 0 the given width is
        // dropped as well, and both bounds come from the intrinsic size.
        drawable?.run {
            // setCompoundDrawables uses the drawable's current bounds as they are, so if either
            // size is 0 the bounds are set from the drawable's intrinsic size.
            if (width != 0 && height != 0) {
                //如果宽高不为0 那就手动设显示范围
                setBounds(0, 0, width, height)
            } else {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            // Each branch passes null for the other three sides, because setCompoundDrawables
            // replaces all four at once.
            when(location){
                LEFT -> {
                    setCompoundDrawables(this, null, null, null)
                }
                TOP -> {
                    setCompoundDrawables(null, this, null, null)
                }
                RIGHT -> {
                    setCompoundDrawables(null, null, this, null)
                }
                BOTTOM -> {
                    setCompoundDrawables(null, null, null, this)
                }
            }
        }
    }
}
