/*
 * Forwards each locator the EPUB navigator publishes to the reader activity's onLocatorChanged.
 * Collection runs in the scope passed to observe and stops when that scope is cancelled.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.readium.r2.navigator.epub.EpubNavigatorFragment

internal class LocatorObserver(
    private val activity: ReadiumEpubReaderActivity,
    private val navigator: EpubNavigatorFragment
) {
    fun observe(lifecycleScope: CoroutineScope) {
        // Only errors raised while starting the collection are caught here; failures inside onEach
        // surface in the launched coroutine.
        try {
            navigator.currentLocator
                .onEach { locator ->
                    activity.onLocatorChanged(locator)
                }
                .launchIn(lifecycleScope)
        } catch (e: Exception) {
            // Silently handle errors
        }
    }
}
