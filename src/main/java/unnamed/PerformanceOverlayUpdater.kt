/*
 * Copies a snapshot of performance, latency and system status into the monitor dialog's labels and
 * bars. A null stats or latency object leaves its views as they were, while the status labels are
 * always refreshed.
 */
package unnamed

class PerformanceOverlayUpdater(
    private val stats: PerformanceStats?,
    private val latency: NetworkStats?,
    private val views: PerformanceMonitorDialog,
    private val settings: SystemStatus
) {
    fun update() {
        val dialog = views

        stats?.let { current ->
            val defaultMode = PerformanceMonitorDialog.DEFAULT_MODE
            val hundred = 100f

            // Memory usage is a fraction, so 0.42 shows as 42%.
            val memoryPercent = (current.memoryUsage * hundred).toInt()
            dialog.tvMemoryUsage.text = "$memoryPercent%"
            dialog.progressMemory.setProgressCompat(memoryPercent, true)

            // CPU usage is already a percentage and is truncated, so 37.9 shows as 37%.
            val cpuPercent = current.cpuUsage.toInt()
            dialog.tvCpuUsage.text = "$cpuPercent%"
            dialog.progressCpu.setProgressCompat(cpuPercent, true)

            val frameRate = current.frameRate
            val fps = frameRate.toInt()
            dialog.tvFrameRate.text = "$fps fps"
            // The frame rate is scaled against 60 fps and capped: 45 fps gives 75, and 90 fps
            // gives 150, shown as 100.
            val coerceAtMost = ((frameRate / 60.0f) * hundred).toInt().coerceAtMost(100)
            dialog.progressFrameRate.setProgressCompat(coerceAtMost, true)
        }

        latency?.let { timing ->
            dialog.tvResponseTime.text = "${timing.responseTime} ms"
            dialog.tvTouchLatency.text = "${timing.touchLatency} ms"
            // Satisfaction is a fraction, so 0.8 gives 80.
            val satisfactionPercent = (timing.userSatisfaction * 100).toInt()
            dialog.tvUserSatisfaction.text = "$satisfactionPercent%"
            dialog.progressUserSatisfaction.setProgressCompat(satisfactionPercent, true)
        }

        // Each flag picks one of two fixed labels.
        dialog.tvImmersiveMode.text = if (settings.isImmersiveMode) "\u5f00\u542f" else "\u5173\u95ed"
        dialog.tvNightMode.text = if (settings.isNightMode) "\u5f00\u542f" else "\u5173\u95ed"
        dialog.tvNetworkStatus.text = if (settings.isNetworkAvailable) "\u5df2\u8fde\u63a5" else "\u672a\u8fde\u63a5"
        dialog.tvMemoryInfo.text = "\u5185\u5b58\u4fe1\u606f: ${settings.memoryInfo}"
    }
}
