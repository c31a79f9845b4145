/*
 * Process-wide, concurrent set of cancelled TXT conversion paths. throwIfCancelled throws
 * StopRequestException for a path in the set, and unregister removes a path.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

object TxtConversionTracker {
    val cancelledPaths: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    fun unregister(filePath: String) {
        cancelledPaths.remove(filePath)
    }

    fun throwIfCancelled(filePath: String) {
        if (cancelledPaths.contains(filePath)) {
            throw StopRequestException("TXT 转换已取消")
        }
    }
}
