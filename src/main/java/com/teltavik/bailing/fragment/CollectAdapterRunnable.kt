/*
 * Captures a fragment, an image view, two flags, a position and a text, and passes them unchanged
 * to CollectAdapter.runDeferredUpdate when run, so that call can be queued as a Runnable.
 */
package com.teltavik.bailing.fragment

import android.widget.ImageView

internal class CollectAdapterRunnable(
    private val fragment: CollectFragment,
    private val view: ImageView,
    private val flag: Boolean,
    private val otherFlag: Boolean,
    private val position: Int,
    private val text: String
) : Runnable {
    override fun run() {
        CollectFragment.CollectAdapter.runDeferredUpdate(
            fragment,
            view,
            flag,
            otherFlag,
            position,
            text
        )
    }
}
