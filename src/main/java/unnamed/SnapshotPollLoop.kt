/*
 * Runs the monitor's find on the Default dispatcher, appends each result to a history capped at
 * 50, publishes it and then waits two seconds; a failure increments both error counters and skips
 * the wait.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** Polls [store] every two seconds while the scope is active, keeping the latest 50 results. */
class SnapshotPollLoop(
    val store: SnapshotMonitor,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            try {
                val result = withContext(Dispatchers.Default) { store.find()
                }
                store.history.add(result)
                // Removing index 0 drops the oldest entry, so the 51st add brings the list back to
                // 50.
                if (store.history.size > 50) {
                    store.history.removeAt(0)
                }
                SnapshotMonitor.publish(store, result)
                delay(2000)
            } catch (e: Exception) {
                store.errorCount++
                store.failedPolls++
                val iterator = store.listeners.iterator()
                if (iterator.hasNext()) {
                    throw IteratorErrors.unexpectedElement(iterator)
                }
                e.message
            }
        }
    }
}
