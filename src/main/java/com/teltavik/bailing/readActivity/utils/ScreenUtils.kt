package com.teltavik.bailing.readActivity.utils

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity

/** Sizes of the screen and unit conversions against the device's display. */
object ScreenUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()

    fun spToPx(sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics).toInt()

    /** Width and height of the whole display, system bars included. */
    fun getScreenSize(activity: AppCompatActivity): IntArray {
        val real = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(real)
        return intArrayOf(real.widthPixels, real.heightPixels)
    }

    /** Width and height that the app may draw in. */
    fun getAppSize(): IntArray = intArrayOf(metrics.widthPixels, metrics.heightPixels)

    private fun systemDimen(name: String): Int {
        val id = Resources.getSystem().getIdentifier(name, "dimen", "android")
        return if (id > 0) Resources.getSystem().getDimensionPixelSize(id) else 0
    }

    fun getStatusBarHeight(): Int = systemDimen("status_bar_height")

    fun getNavigationBarHeight(): Int = systemDimen("navigation_bar_height")
}
