package unnamed

/**
 * One bookmark as read from the reader's preferences, before it becomes a BookmarkBook.
 */
data class BookmarkData(
    val bookProgress: Float,
    val currentPage: Int,
    val totalPages: Int,
    val bookmarkTime: Long,
    val bookId: String,
    val bookPath: String,
    val bookTitle: String,
    val bookAuthor: String?,
    val locatorJson: String?,
    val previewText: String?
)
