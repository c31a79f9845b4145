// Stand-in for Readium's InputListener and TapEvent, written from the callers: taps on the navigator's view.
package org.readium.r2.navigator.input

import android.graphics.PointF

data class TapEvent(val point: PointF)

interface InputListener {
    /** True when the tap was consumed. */
    fun onTap(event: TapEvent): Boolean = false
}
