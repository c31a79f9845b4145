package unnamed

/**
 * 书签书籍数据类
 */
data class BookmarkBook(
    val bookPath: String,
    val bookTitle: String,
    val bookAuthor: String?,
    val bookmarkTime: Long,
    val bookmarkId: String,
    val locatorJson: String?,
    val previewText: String?,
    val currentPage: Int,
    val totalPages: Int,
    val progress: Float
)
