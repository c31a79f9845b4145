package unnamed

/** One sample of the reader's page cache monitor; memoryUsage and hitRate are fractions. */
data class PerformanceStats(
    val usedMemory: Long,
    val memoryUsage: Float,
    val cpuUsage: Float,
    val loadTimeMs: Long,
    val evictionCount: Long,
    val hitRate: Float,
    val frameRate: Float
)
