package unnamed

import android.window.BackEvent

/**
 * All four values are read once, when this object is built.
 */
internal class BackEventData(backEvent: BackEvent) {
    val touchX: Float = BackEventHelper.touchX(backEvent)

    val touchY: Float = BackEventHelper.touchY(backEvent)

    val progress: Float = BackEventHelper.progress(backEvent)

    val swipeEdge: Int = BackEventHelper.swipeEdge(backEvent)

    override fun toString(): String {
        return "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
    }
}
