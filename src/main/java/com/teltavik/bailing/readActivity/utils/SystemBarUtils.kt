/*
 * Hides and shows the status and navigation bars by changing the system UI visibility flags on the
 * activity's decor view. addFlags and clearFlags change only the bits they are given and keep the
 * rest, so the calls for one bar do not reset the other bar's bits.
 */
package com.teltavik.bailing.readActivity.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Shows and hides the status and navigation bars of the reader. "Stable" keeps the layout where
 * it is when a bar comes or goes; "unstable" only sets the bar's visibility.
 */
object SystemBarUtils {
    private const val STABLE_STATUS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    private const val STABLE_NAV = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

    @JvmStatic
    fun transparentStatusBar(activity: Activity) {
        // Drawing bar backgrounds and clearing translucency are needed for statusBarColor to
        // apply. The layout flags let the content extend under the bar.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.statusBarColor = Color.TRANSPARENT
        addFlags(activity.window.decorView, STABLE_STATUS)
    }

    @JvmStatic
    fun hideStableStatusBar(activity: Activity) = addFlags(activity.window.decorView, STABLE_STATUS or View.SYSTEM_UI_FLAG_FULLSCREEN)

    @JvmStatic
    fun showUnStableStatusBar(activity: Activity) = clearFlags(activity.window.decorView, View.SYSTEM_UI_FLAG_FULLSCREEN)

    /**
     * With IMMERSIVE_STICKY, a swipe shows the bar briefly without clearing the hide flag.
     */
    @JvmStatic
    fun hideStableNavBar(activity: Activity) = addFlags(activity.window.decorView,
        STABLE_NAV or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    @JvmStatic
    fun showStableNavBar(activity: Activity) {
        addFlags(activity.window.decorView, STABLE_NAV)
        // Only the hide bit is cleared and the layout flags stay, so content does not move when
        // the bar returns.
        clearFlags(activity.window.decorView, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    /**
     * This also clears the sticky bit, but like showStableNavBar it leaves any layout flags set
     * earlier.
     */
    @JvmStatic
    fun showUnStableNavBar(activity: Activity) = clearFlags(activity.window.decorView,
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    private fun addFlags(view: View, flags: Int) {
        // OR sets only the given bits. For example, a current value of 0x4 with flags 0x200 gives
        // 0x204.
        view.systemUiVisibility = view.systemUiVisibility or flags
    }

    private fun clearFlags(view: View, flags: Int) {
        // AND with the inverse clears only the given bits. For example, 0x204 with 0x4 removed
        // gives 0x200.
        view.systemUiVisibility = view.systemUiVisibility and flags.inv()
    }
}
