package unnamed

/**
 * 系统状态
 */
data class SystemStatus(
    val isImmersiveMode: Boolean,
    val isNightMode: Boolean,
    val isLowPowerMode: Boolean,
    val isNetworkAvailable: Boolean,
    val systemUIVisibility: Int,
    val orientation: Int,
    val screenDensity: Float,
    val memoryInfo: String,
    val timestamp: Long = System.currentTimeMillis()
)
