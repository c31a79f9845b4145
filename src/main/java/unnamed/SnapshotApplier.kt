/*
 * Stores a transfer snapshot on the Wi-Fi transfer activity (kind 0) or on the foreground service
 * (any other kind), then posts a refresh only if that side's flag is still clear; while the flag
 * stays set, newer snapshots just replace the stored one.
 */
package unnamed

import android.content.ContextWrapper
import android.os.SystemClock

import com.elremex.wemedev.service.WifiTransferForegroundService
import com.elremex.wemedev.ui.WifiTransferActivity

/** Hands a [TransferSnapshot] to the Wi-Fi transfer screen or service and schedules a single refresh. */
class SnapshotApplier(
    val context: ContextWrapper,
    val kind: Int,
) {
    fun applySnapshot(snapshot: TransferSnapshot) {
        when (kind) {
            0 -> {
                val activity = context as WifiTransferActivity
                activity.transferState = snapshot
                // The activity posts its refresh at once, without the 200 ms spacing the service
                // uses.
                if (!activity.serverRunning) {
                    activity.serverRunning = true
                    activity.uiHandler.post(activity.refreshTask)
                }
            }
            else -> {
                val svc = context as WifiTransferForegroundService
                svc.latestSnapshot = snapshot
                if (!svc.postScheduled) {
                    svc.postScheduled = true
                    // Example: 150 ms since the last post gives a 50 ms delay, and 250 ms gives
                    // none.
                    val since = SystemClock.elapsedRealtime() - svc.lastPostRealtime
                    // Keep at least 200 ms between refresh posts.
                    val delay = if (since >= 200L) 0L else 200L - since
                    svc.handler.postDelayed(svc.publishRunnable, delay)
                }
            }
        }
    }
}
