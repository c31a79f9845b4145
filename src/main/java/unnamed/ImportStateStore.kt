/*
 * Keeps conversion progress per file path and batches change notices onto the main looper.
 * updateProgress and removeState change the map and then call scheduleDispatch. That method adds
 * the path to pendingPaths and posts a callback only if none is scheduled yet. The pendingPaths
 * lock guards both that set and the scheduled flag. failed turns a finished conversion into a
 * stopped state if the path was cancelled, or a failed one otherwise.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal object ImportStateStore {
    val stateByPath = ConcurrentHashMap<String, ConversionProgress>()
    val listeners = CopyOnWriteArraySet<Runner>()
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingPaths = LinkedHashSet<String>()
    var scheduled = false

    fun getState(filePath: String): ConversionProgress? {
        return stateByPath[filePath]
    }

    fun updateProgress(
        filePath: String,
        percent: Int,
        stage: String,
        done: Boolean = false,
        failed: Boolean = false,
    ) {
        val safePercent = percent.coerceIn(0, 100)
        val previous = stateByPath[filePath]
        // While running, progress never goes back: a stored 40 and a new 30 keep 40. A done or
        // failed state takes the given value as is, so a stop resets to 0.
        val mergedPercent = when {
            done || failed -> safePercent
            safePercent < 100 -> previous?.progress?.coerceAtLeast(safePercent) ?: safePercent
            else -> 100
        }
        val next = ConversionProgress(stage, mergedPercent, done, failed)
        // An unchanged state schedules no dispatch.
        if (previous == next) return
        stateByPath[filePath] = next
        scheduleDispatch(filePath)
    }

    /**
     * A conversion that ended without an EPUB: stopped when it was cancelled, otherwise failed.
     */
    fun failed(filePath: String, fileName: String, message: String?) {
        if (TxtConversionTracker.cancelledPaths.contains(filePath)) {
            updateProgress(filePath, 0, "已停止", done = true)
        } else {
            updateProgress(filePath, 100, "转换失败", failed = true)
        }
    }

    fun removeState(filePath: String) {
        stateByPath.remove(filePath)
        scheduleDispatch(filePath)
    }

    fun scheduleDispatch(filePath: String) {
        var shouldPost = false
        synchronized(pendingPaths) {
            pendingPaths.add(filePath)
            // While scheduled is true, later paths only join the pending set and post nothing
            // more.
            if (!scheduled) {
                scheduled = true
                shouldPost = true
            }
        }
        if (shouldPost) {
            mainHandler.post(EmptyListCallback(3))
        }
    }
}
