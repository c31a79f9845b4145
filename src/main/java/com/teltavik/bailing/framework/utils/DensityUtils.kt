package com.teltavik.bailing.framework.utils

import android.app.Activity
import android.content.Context
import android.util.TypedValue

object DensityUtils {
    /** Width in dp that every screen is laid out for. */
    private const val DESIGN_WIDTH_DP = 360f

    fun dp2px(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Scales the activity's density so that the screen is DESIGN_WIDTH_DP wide, keeping the
     * user's font scale.
     */
    fun setCustomDensity(activity: Activity) {
        val appMetrics = activity.application.resources.displayMetrics
        val fontScale = appMetrics.scaledDensity / appMetrics.density
        val density = appMetrics.widthPixels / DESIGN_WIDTH_DP
        val metrics = activity.resources.displayMetrics
        metrics.density = density
        metrics.scaledDensity = density * fontScale
        metrics.densityDpi = (160 * density).toInt()
    }
}
