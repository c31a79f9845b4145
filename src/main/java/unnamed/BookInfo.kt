/*
 * Holds one book's path, title, optional details and reading position values.
 */
package unnamed

data class BookInfo(
    val path: String,
    val title: String,
    val author: String?,
    val locatorJson: String?,
    val previewText: String?,
    val currentPage: Int,
    val totalPages: Int,
    val progress: Float
)
