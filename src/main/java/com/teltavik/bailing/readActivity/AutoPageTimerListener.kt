/*
 * Takes a second count and a hide-menu flag and either starts timed page turning on the activity
 * or only hides its menu.
 */
package com.teltavik.bailing.readActivity

/**
 * 自动翻页定时器监听器
 */
internal class AutoPageTimerListener(private val activity: ReadActivity) : (Double, Boolean) -> Unit {
    override fun invoke(second: Double, hideMenu: Boolean) {
        // Only (-1.0, true) skips the timer; (-1.0, false) still passes -1.0 to
        // startTimerAutoPage.
        if (second == -1.0 && hideMenu) {
            activity.hideReadMenu()
        } else {
            activity.startTimerAutoPage(second)
            if (hideMenu) {
                activity.hideReadMenu()
            }
        }
    }
}
