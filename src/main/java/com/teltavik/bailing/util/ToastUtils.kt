/*
 * Shows short toasts centred on the screen. One uses the system's default look; the other uses its
 * own text view, which plays a grow animation.
 */
package com.teltavik.bailing.util

import android.content.Context
import android.view.Gravity
import android.view.animation.ScaleAnimation
import android.widget.TextView
import android.widget.Toast

object ToastUtils {
    fun showToastCenter(context: Context, msg: String) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * A centred toast whose text grows in from half size, to draw the eye to a gesture hint.
     */
    fun showAnimatedToast(context: Context, msg: String) {
        val text = TextView(context)
        text.text = msg
        text.setTextColor(0xFFFFFFFF.toInt())
        text.setBackgroundColor(0xCC333333.toInt())
        // 12 dp in pixels, for example 36 px at density 3, with half of it, 18 px, above and below
        // the text.
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad / 2, pad, pad / 2)
        // Scales both axes from 0.5 to 1 about the view's own centre (pivot 0.5, 0.5 relative to
        // itself) over the 300 ms set below.
        val grow = ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        grow.duration = 300
        text.startAnimation(grow)
        val toast = Toast(context)
        @Suppress("DEPRECATION")
        toast.view = text
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
