/*
 * Shrinks and fades pager pages according to their offset from the current page. A page at offset
 * 0 keeps full size. Pages to the left lose 0.4 per unit of offset, so -0.5 gives 0.8 and -2.5
 * reaches 0. Pages to the right lose at most 0.1, because the offset is capped at 0.25, so 0.1
 * gives 0.96 and 1 gives 0.9. The same factor also sets alpha, elevation and translationZ, and
 * every page is clipped to a rectangle with rounded corners.
 */
package com.teltavik.bailing.suggest.view

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import androidx.viewpager.widget.ViewPager

class HorizontalZoomOutTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        var scaleFactor =
            if (position == 0f) CENTER_PAGE_SCALE else if (position < 0) Math.min(
                CENTER_PAGE_SCALE + 0.4f * position, 1.0f
            ) else Math.min(
                CENTER_PAGE_SCALE - 0.4f * (if (position < 0.25) position else 0.25f), 1.0f
            )
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor
        page.alpha = scaleFactor
        page.elevation = scaleFactor * 10
        page.translationZ = scaleFactor * 10
        // A new provider is created on each transform call. Its 20-pixel rounded outline is what
        // the clipping below cuts the content to.
        page.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (outline != null) {
                    val width = view!!.width
                    val height = view.height
                    outline.setRoundRect(Rect(0, 0, width, height),
                        20F)
                }
            }

        }
        page.clipToOutline = true
    }

    companion object {
        const val CENTER_PAGE_SCALE = 1.0f
        const val TAG = "HorizontalZoomOutTransformer"
    }
}
