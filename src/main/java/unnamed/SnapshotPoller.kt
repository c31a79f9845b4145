package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer

/**
 * The reader's responsiveness for the performance monitor: how long the main thread takes to run a posted task
 * (touch response) and to draw the next frame (scroll response), measured at each call of [getUXStats].
 */
class SnapshotPoller(private val immersive: () -> Boolean) {

    enum class ImmersiveMode(val description: String) { ON("开启"), OFF("关闭") }

    data class UXStats(val touchResponseTime: Long, val scrollResponseTime: Long, val immersiveMode: ImmersiveMode)

    private val main = Handler(Looper.getMainLooper())
    @Volatile private var touchResponseTime = 0L
    @Volatile private var scrollResponseTime = 0L

    /** The last measured times (0 before the first measure), and a new measure started from the main thread. */
    fun getUXStats(): UXStats {
        val stats = UXStats(touchResponseTime, scrollResponseTime, if (immersive()) ImmersiveMode.ON else ImmersiveMode.OFF)
        val start = SystemClock.uptimeMillis()
        main.post { touchResponseTime = SystemClock.uptimeMillis() - start }
        Choreographer.getInstance().postFrameCallback { scrollResponseTime = SystemClock.uptimeMillis() - start }
        return stats
    }

    fun clearStateCache() {
        touchResponseTime = 0L
        scrollResponseTime = 0L
    }
}
