/*
 * Immutable value record of one shared book's identity, format, size and timestamp.
 */
package unnamed

data class SharedLibraryBook(
    val id: String,
    val title: String,
    val author: String,
    val format: String,
    val size: Long,
    val lastModified: Long
)
