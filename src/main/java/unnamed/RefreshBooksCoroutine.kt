/*
 * Ends a library refresh on the activity: it hides the scanning overlay, stops the swipe-refresh
 * spinner and shows the empty state.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import kotlinx.coroutines.CoroutineScope

class RefreshBooksCoroutine(
    @JvmField val activity: BookLibraryActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.hideScanningOverlay()
        activity.swipeRefreshLayout.isRefreshing = false
        activity.showEmptyState()
    }
}
