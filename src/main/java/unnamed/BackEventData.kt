/*
 * Copies a platform BackEvent's touch position, progress and swipe edge into plain fields when
 * constructed, and prints them in toString.
 */
package unnamed

import android.window.BackEvent

internal class BackEventData(backEvent: BackEvent) {
    val touchX: Float = backEvent.touchX

    val touchY: Float = backEvent.touchY

    val progress: Float = backEvent.progress

    val swipeEdge: Int = backEvent.swipeEdge

    override fun toString(): String {
        return "BackEventCompat{touchX=$touchX, touchY=$touchY, progress=$progress, swipeEdge=$swipeEdge}"
    }
}
