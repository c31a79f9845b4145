package unnamed

import org.readium.r2.shared.publication.Locator

/** One bookmark of the book open in the reader, as the reader menu lists it. */
data class BookmarkItem(
    val id: String,
    val title: String?,
    val chapterTitle: String,
    val href: String,
    val position: Int?,
    val note: String?,
    val locator: Locator,
    val timestamp: Long
)
