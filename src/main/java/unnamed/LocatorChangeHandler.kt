/*
 * Forwards each non-null reading position to the fragment's updatePageInfo and logs a warning when
 * the locator is null.
 */
package unnamed

import android.util.Log

import org.readium.r2.shared.publication.Locator

internal class LocatorChangeHandler(private val listener: ReaderPageFragment) {

    fun handle(locatorValue: Locator?) {
        if(locatorValue != null) {
            listener.updatePageInfo(locatorValue)
        } else {
            Log.w("ReaderFragment", "位置变化但locator为null")
        }
    }
}
