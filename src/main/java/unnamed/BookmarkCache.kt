package unnamed

import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * The home screen's bookmarked-books list, cached between loads, and the reader records it is
 * built from: "bookmarks_<book path>" sets and "bookmark_data_<id>" entries in "reader_settings",
 * and the "<book path>_locator/_title/_author" progress of "reading_progress".
 */
object BookmarkCache {
    @Volatile
    var cache: List<BookmarkBook>? = null

    @Volatile
    var cacheTime = 0L

    /** The book being read aloud, its position when reading started, and the title its notification shows. */
    @Volatile
    var epubPath: String? = null

    @Volatile
    var currentLocatorJson: String? = null

    @Volatile
    var notificationTitle: String? = null

    /** Reads a "bookmark_data_<id>" entry as written by [saveBookmark]; null when it is not valid. */
    fun parseData(id: String, value: String): BookmarkData? = try {
        val json = JSONObject(value)
        BookmarkData(
            json.optDouble("progress", 0.0).toFloat(),
            json.optInt("current_page"),
            json.optInt("total_pages"),
            json.optLong("time"),
            id,
            json.getString("path"),
            json.optString("title", File(json.getString("path")).nameWithoutExtension),
            json.optString("author").ifEmpty { null },
            json.optString("locator").ifEmpty { null },
            json.optString("preview").ifEmpty { null }
        )
    } catch (e: Exception) {
        null
    }

    /** The reading state the reader saved for a book; null when the book was never opened. */
    fun loadInfo(context: Context, path: String): BookInfo? {
        val prefs = context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        val locatorJson = prefs.getString("${path}_locator", null) ?: return null
        val locator = runCatching { JSONObject(locatorJson) }.getOrNull()
        val locations = locator?.optJSONObject("locations")
        return BookInfo(
            path,
            prefs.getString("${path}_title", null) ?: File(path).nameWithoutExtension,
            prefs.getString("${path}_author", null),
            locatorJson,
            locator?.optJSONObject("text")?.optString("highlight")?.ifEmpty { null },
            locations?.optInt("position") ?: 0,
            0,
            (locations?.optDouble("totalProgression", 0.0) ?: 0.0).toFloat()
        )
    }

    /** Stores the bookmark as a "bookmark_data_<id>" entry. */
    fun saveBookmark(context: Context, book: BookmarkBook) {
        val json = JSONObject()
            .put("path", book.bookPath)
            .put("title", book.bookTitle)
            .put("author", book.bookAuthor ?: "")
            .put("time", book.bookmarkTime)
            .put("locator", book.locatorJson ?: "")
            .put("preview", book.previewText ?: "")
            .put("current_page", book.currentPage)
            .put("total_pages", book.totalPages)
            .put("progress", book.progress.toDouble())
        context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE).edit()
            .putString("bookmark_data_${book.bookmarkId}", json.toString())
            .apply()
    }
}
