/*
 * Collects AutoCloseable resources in insertion order under a shared lock. When the registry is
 * already marked closed, a new resource is closed at once instead of being stored.
 */
package unnamed

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class CloseableRegistry {
    @JvmField
    val lock = CodecFactory(7)
    @Volatile
    @JvmField
    var closed: Boolean = false
    @JvmField
    val keyedCloseables = LinkedHashMap<String, AutoCloseable>()
    @JvmField
    val closeables = LinkedHashSet<AutoCloseable>()

    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeQuietly(closeable)
        } else {
            synchronized(lock) {
                closeables.add(closeable)
            }
        }
    }

    companion object {
        @JvmStatic
        fun closeQuietly(closeable: AutoCloseable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: Exception) {
                    // A failure in close reaches the caller wrapped in a RuntimeException, while a
                    // null argument does nothing.
                    throw RuntimeException(e)
                }
            }
        }
    }
}
