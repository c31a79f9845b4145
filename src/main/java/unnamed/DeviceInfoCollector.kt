/*
 * Collects the reader's device state: full-screen flag, night mode, low-RAM flag, connectivity,
 * system UI flags, orientation, density and memory. It passes that state, with the latest
 * performance and network samples, to PerformanceOverlayUpdater on the main thread.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 协程：获取设备状态信息并合并其他优化器数据 */
class DeviceInfoCollector(private val owner: PerformanceMonitorDialog) {
    suspend fun run() {
        // lastOrNull yields null while a history has no samples yet.
        val latestStats = owner.performanceOptimizer.statsHistory.lastOrNull()
        val latestNetwork = owner.uxOptimizer.networkHistory.lastOrNull()
        val optimizer = owner.systemOptimizer

        // The system optimizer's context must be a ReadiumEpubReaderActivity, or this cast throws.
        val activity = optimizer.context as ReadiumEpubReaderActivity
        val am = activity.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val memoryInfo = android.app.ActivityManager.MemoryInfo()
        am.getMemoryInfo(memoryInfo)

        val systemStatus = SystemStatus(
            isFullScreen = optimizer.immersive,
            isDarkMode = (activity.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES,
            isLowMemoryDevice = am.isLowRamDevice,
            hasNetworkConnection = try {
                val cm = activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                cm.activeNetworkInfo?.isConnected == true
            } catch (e: Exception) {
                false
            },
            systemUiVisibility = try {
                activity.window.decorView.systemUiVisibility
            } catch (e: Exception) {
                0
            },
            orientation = activity.resources.configuration.orientation,
            displayDensity = activity.resources.displayMetrics.density,
            memoryInfo = "总内存: ${memoryInfo.totalMem / 1024 / 1024}MB, 可用内存: ${memoryInfo.availMem / 1024 / 1024}MB"
        )

        // Only the overlay update switches to Main; the collection above runs on whatever
        // dispatcher called run.
        withContext(Dispatchers.Main) {
            PerformanceOverlayUpdater(latestStats, latestNetwork, owner, systemStatus).run()
        }
    }
}
