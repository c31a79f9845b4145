package unnamed

/**
 * 上次阅读的图书信息
 */
data class LastReadBook(
    val path: String,
    val name: String,
    val lastReadTime: Long,
    val position: Double, // 阅读进度
    val recentContent: String?
)
