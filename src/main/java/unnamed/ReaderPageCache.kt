/*
 * Keeps reader page bitmaps in a size-bounded LRU cache, together with a map of loaded pages, hit
 * and miss counters, and lists of listeners and pending loads. Constructing it immediately starts
 * runPollingLoop on an IO-dispatched scope with a SupervisorJob, so one failing child coroutine
 * does not cancel the others. handleMemoryStats checks a PerformanceStats against thresholds. When
 * usage is at 90% or more and no listener is registered, it launches cacheTrimCoroutine on the
 * same scope.
 */
package unnamed

import android.graphics.Bitmap
import android.util.LruCache
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ReaderPageCache(context: ReadiumEpubReaderActivity) {
    /**
     * sizeOf measures each bitmap in kilobytes, so this holds up to 51200 KB of bitmaps.
     */
    @JvmField val lruCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(51200) {
        // Integer division rounds down, so a 1,500-byte bitmap counts as 1 KB and one under 1,024
        // bytes counts as 0.
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }
    @JvmField val loadedPages = ConcurrentHashMap<String, Any>()
    @JvmField val pendingLoads = ArrayList<PerformanceStats>()
    @JvmField val listeners = ArrayList<Any>()
    @JvmField val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    @JvmField val hitCount = AtomicLong(0L)

    init {
        // A further counter is created here but never kept.
        AtomicLong(0L)
    }

    @JvmField val missCount = AtomicLong(0L)
    /**
     * Declared last, because initializers run in declaration order. If it were placed above the
     * other fields, the launched loop could see them before they are set.
     */
    @JvmField val job: Job = scope.launch { runPollingLoop(this@ReaderPageCache, this) }

    companion object {
        @JvmStatic
        fun handleMemoryStats(cache: ReaderPageCache, stats: PerformanceStats) {
            val usage = stats.memoryUsage
            val listeners = cache.listeners
            // Each check below fails as soon as any listener is registered.
            when {
                // Thresholds are checked from the highest down, so a usage of 0.95 matches only
                // the first branch and 0.85 only the second.
                usage >= 0.9f -> {
                    val iterator = listeners.iterator()
                    if (iterator.hasNext()) {
                        throw IteratorFailures.fromNext(iterator)
                    }
                    cache.scope.launch { cacheTrimCoroutine(cache) }
                }
                usage >= 0.8f -> {
                    val iterator = listeners.iterator()
                    if (iterator.hasNext()) {
                        throw IteratorFailures.fromNext(iterator)
                    }
                }
            }

            // Both conditions must hold: a 0.4 hit rate with 100 misses or fewer passes.
            if (stats.hitRate < 0.5f && cache.missCount.get() > 100L) {
                val iterator = listeners.iterator()
                if (iterator.hasNext()) {
                    throw IteratorFailures.fromNext(iterator)
                }
            }

            // Either condition is enough: 101 evictions, or a loadTimeMs above 1000.
            if (stats.evictionCount > 100L || stats.loadTimeMs > 1_000L) {
                val iterator = listeners.iterator()
                if (iterator.hasNext()) {
                    throw IteratorFailures.fromNext(iterator)
                }
            }
        }
    }

    /** Empties the page cache and its counters. */
    fun clearCache() {
        lruCache.evictAll()
        loadedPages.clear()
        // pendingLoads and listeners are left as they are; only the cached pages and the counters
        // are reset.
        hitCount.set(0L)
        missCount.set(0L)
    }
}
