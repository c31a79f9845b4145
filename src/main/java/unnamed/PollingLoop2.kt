package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

// While the scope is active: collects stats, keeps at most the last 100, evaluates them and waits 5 seconds.
// A failed round is skipped and the loop goes on at once.
suspend fun runPollingLoop(cache: ReaderPageCache, scope: CoroutineScope) {
    while (scope.isActive) {
        try {
            val stats = withContext(Dispatchers.Default) { MemoryStatsCoroutine(cache).invoke(this) }
            cache.pendingLoads.add(stats)
            // Trims the oldest entry after each add, so the list never exceeds 100.
            if (cache.pendingLoads.size > 100) cache.pendingLoads.removeAt(0)
            ReaderPageCache.handleMemoryStats(cache, stats)
            delay(5000)
        } catch (_: Exception) {
        }
    }
}
