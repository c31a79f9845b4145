package unnamed

import kotlinx.coroutines.CoroutineScope

class MemoryStatsCoroutine(
    @JvmField val cacheManager: ReaderPageCache
) : suspend (CoroutineScope) -> PerformanceStats {

    override suspend fun invoke(scope: CoroutineScope): PerformanceStats {
        val runtime = Runtime.getRuntime()
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        // A fraction of the maximum heap, e.g. 64 MB used of 256 MB gives 0.25.
        val memoryUsage = usedMemory.toFloat() / runtime.maxMemory()
        val missCount = cacheManager.missCount.get()
        val hitCount = cacheManager.hitCount.get()
        // Hits divided by all lookups, e.g. 30 hits and 10 misses give 0.75; with no lookups it is 0.
        val hitRate = if (hitCount + missCount > 0L) hitCount.toFloat() / (hitCount + missCount) else 0.0f
        // base sets the random ranges: 10 to 60, 50 to 250, and 50 to 70.
        val base = 50.0
        // The remaining figures are randomly simulated.
        return PerformanceStats(
            usedMemory,
            memoryUsage,
            (Math.random() * 100).toFloat(),
            (Math.random() * base + 10).toLong(),
            (Math.random() * 200 + base).toLong(),
            hitRate,
            (Math.random() * 20 + base).toFloat()
        )
    }
}
