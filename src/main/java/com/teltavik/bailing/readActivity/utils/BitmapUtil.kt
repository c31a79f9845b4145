/*
 * Builds the reading screen's background visuals: a background bitmap scaled to the page view's
 * size, and drawables for the background choices. A choice is drawn either as a plain color or as
 * an icon from BgConstant, with square corners. A selected choice gets a 2dp stroke in a fixed
 * color on top.
 */
package com.teltavik.bailing.readActivity.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

import androidx.core.content.ContextCompat

import com.teltavik.bailing.config.YtApplication
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.my.data.BgConstant

import kotlin.jvm.JvmStatic

object BitmapUtil {
    @JvmStatic
    fun getBgBitmap(context: Context?, pos: Int, mViewWidth: Int, mViewHeight: Int): Bitmap? {
        var pos = pos
        // Values of 7 and up map back onto the lower range, so pos 9 becomes 2 and pos 7 becomes
        // 0. An index that is still past READ_BG_RIDS returns null instead of throwing.
        if (pos >= 7) {
            pos = pos - 7
        }
        if (pos >= BgConstant.READ_BG_RIDS.size) return null
        val bitmapDrawable = YtApplication.instance.getResources().getDrawable(BgConstant.READ_BG_RIDS[pos]) as BitmapDrawable
        var bitmap = bitmapDrawable.getBitmap()
        // A stored positive density replaces the bitmap's own density, while 0 (not stored) keeps
        // the density it was decoded with. The image is then stretched with filtering to exactly
        // mViewWidth by mViewHeight, ignoring its aspect ratio.
        val densityDpi = PreUtils.getInt("ORIGINAL_DENSITY_DPI", 0)
        if (densityDpi > 0) {
            bitmap.setDensity(densityDpi)
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, mViewWidth, mViewHeight, true)
        return bitmap
    }

    fun drawableBackgroundByColor(
        context: Context,
        color: Int,
        border: Boolean = false
    ): Drawable {
        val density = context.getResources().getDisplayMetrics().density
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        if (border) {
            // The stroke width is 2dp converted to pixels, so at density 3.0 it is 6 px.
            drawable.setStroke((2 * density).toInt(), Color.parseColor("#1EB4A2"))
        }
        drawable.cornerRadius = 0f
        return drawable
    }

    fun drawableBackground(
        context: Context,
        index: Int,
        isSelected: Boolean
    ): Drawable {
        val drawables: Array<Drawable?> = arrayOfNulls<Drawable>(2)
        drawables[0] = ContextCompat.getDrawable(
            context,
            BgConstant.READ_BG_ICON_RIDS.get(index)
        )
        if (drawables[0] == null) {
            drawables[0] = ColorDrawable(Color.TRANSPARENT)
        }
        val density = context.getResources().getDisplayMetrics().density
        val cloneDrawable = drawables[0]!!
        // mutate() gives this drawable its own state, so changing its corner radius does not
        // change other drawables loaded from the same resource.
        cloneDrawable.mutate()
        if (cloneDrawable is GradientDrawable) {
            val gradientDrawable = cloneDrawable
            gradientDrawable.cornerRadius = 0f
        }
        drawables[0] = cloneDrawable
        // When the choice is selected, a transparent rectangle with only a stroke is placed above
        // the icon as layer 1. Otherwise drawables[1] stays null and the icon is returned alone.
        if (isSelected) {
            val stateDrawable = GradientDrawable()
            stateDrawable.shape = GradientDrawable.RECTANGLE
            stateDrawable.setColor(Color.TRANSPARENT)
            stateDrawable.setStroke((2 * density).toInt(), Color.parseColor("#1EB4A2"))
            stateDrawable.cornerRadius = 0f
            drawables[1] = stateDrawable
        }
        return if (drawables[1] != null) LayerDrawable(drawables as Array<Drawable>)
        else (if (drawables[0] != null) drawables[0] else cloneDrawable) as Drawable
    }
}
