/*
 * Reads the system brightness mode and level, and overrides or releases the brightness of one
 * activity's window. The system settings are only read here, never written.
 */
package com.teltavik.bailing.readActivity.utils

import android.app.Activity
import android.provider.Settings
import android.view.WindowManager

/**
 * Screen brightness of the reader window (0..255, the scale of Settings.System) and the system
 * brightness settings it can follow.
 */
object BrightnessUtils {
    @JvmStatic
    fun isAutoBrightness(activity: Activity): Boolean {
        return try {
            Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        } catch (e: Settings.SettingNotFoundException) {
            // A missing mode setting counts as manual brightness.
            false
        }
    }

    @JvmStatic
    fun getScreenBrightness(activity: Activity): Int {
        // 125 is returned when the system has no brightness value.
        return Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)
    }

    @JvmStatic
    fun setBrightness(activity: Activity, brightness: Int) {
        val lp = activity.window.attributes
        // The value is clamped to 1..255 and then scaled to 0..1. For example, 128 gives about
        // 0.50, and 0 is raised to 1, giving about 0.004.
        lp.screenBrightness = brightness.coerceIn(1, 255) / 255f
        // The attributes are set back on the window so the change takes effect.
        activity.window.attributes = lp
    }

    @JvmStatic
    fun setDefaultBrightness(activity: Activity) {
        val lp = activity.window.attributes
        // BRIGHTNESS_OVERRIDE_NONE removes the window's override, so the system brightness applies
        // again.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        activity.window.attributes = lp
    }
}
