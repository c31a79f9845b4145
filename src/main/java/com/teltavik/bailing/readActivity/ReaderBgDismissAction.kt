/*
 * Closes the reader background panel, clears the activity's reference to it, deselects the
 * triggering view and calls toggleMenu(true).
 */
package com.teltavik.bailing.readActivity

import android.view.View
import com.teltavik.bailing.readActivity.ui.ReaderBg

/**
 * 阅读背景关闭操作类
 */
internal class ReaderBgDismissAction(private val activity: ReadActivity, private val view: View) : () -> Unit {
    override fun invoke() {
        // The panel is read into a local first, so hide still gets it after the field is nulled.
        val bg: ReaderBg? = activity.mReaderBg
        bg?.hide(activity.getTopMenuContainer())
        activity.mReaderBg = null
        view.isSelected = false
        activity.toggleMenu(true)
    }
}
