/*
 * Clears the activity's classifyPending flag, refreshes its UI, then shows classify progress for
 * staffId and the saved sensor-wait setting, in that order.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

class BookLibraryRefreshTask(
    private val originalSensorWaitEnabled: Int,
    private val activity: BookLibraryActivity,
    private val staffId: String,
) {
    suspend fun run() {
        activity.classifyPending = false
        activity.refreshUi()
        activity.showClassifyProgress(staffId, originalSensorWaitEnabled)
    }
}
