/*
 * Ends a library scan on the activity: it stops the refresh spinner, hides the scanning overlay,
 * shows the empty state, then clears isScanning.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import kotlinx.coroutines.CoroutineScope

/**
 * 刷新完成动作 - 用于刷新完成回调
 */
class RefreshFinishedAction(private val activity: BookLibraryActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.swipeRefreshLayout.isRefreshing = false
        BookLibraryActivity.hideScanningOverlay(activity)
        activity.showEmptyState()
        activity.isScanning = false
    }
}
