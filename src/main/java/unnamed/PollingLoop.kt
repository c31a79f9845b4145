/*
 * Polls device information about once a second. Each pass runs DeviceInfoCollector with the dialog
 * on the Default dispatcher and then waits 1000 ms, until the given scope is no longer active.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class PollingLoop(private val syncer: PerformanceMonitorDialog) {
    @Suppress("UNCHECKED_CAST")
    suspend fun loop(scope: CoroutineScope) {
        while (scope.isActive) {
            // Exceptions from a pass are swallowed, so one failed collection does not end later
            // passes.
            try {
                // DeviceInfoCollector is a compiled suspend block taking the scope as receiver
                withContext(Dispatchers.Default, DeviceInfoCollector(syncer, null) as suspend CoroutineScope.() -> Any?)
                delay(1000)
            } catch (_: Exception) {
            }
        }
    }
}
