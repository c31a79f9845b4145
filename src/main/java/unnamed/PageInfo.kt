/*
 * Holds a reader position: the page, the page count, the overall progression and the chapter
 * title.
 */
package unnamed

data class PageInfo(
    val currentPage: Int,
    val totalPages: Int,
    val totalProgression: Double,
    val currentChapter: String
)
