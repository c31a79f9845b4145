package unnamed

/**
 * 图书载荷
 */
data class LibraryBookPayload(
    val id: String,
    val title: String,
    val author: String,
    val format: String,
    val size: Long,
    val lastModified: Long
)
