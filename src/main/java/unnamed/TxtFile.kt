/*
 * Describes one text file by name, path, size and last-modified time.
 */
package unnamed

data class TxtFile(
    val name: String,
    val path: String,
    val size: Long,
    val lastModified: Long,
)
