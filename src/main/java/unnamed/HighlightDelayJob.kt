/*
 * Waits half a second, clears the backgrounds of the fragment's navigator view if one exists, and
 * injects the background style. It then injects the same style again one second later.
 */
package unnamed

import kotlinx.coroutines.delay

//Задержка подсветки
internal class HighlightDelayJob(
    private val view: ReaderPageFragment,
    private val onCancel: String,
    private val requestCloseMenu: Float
) {
    suspend fun run() {
        delay(500)
        view.navigator.view?.let {
            ReaderPageFragment.clearBackgrounds(it)
        }
        view.injectBackgroundStyle(onCancel, requestCloseMenu)
        delay(1000)
        view.injectBackgroundStyle(onCancel, requestCloseMenu)
    }
}
