/*
 * Loads the reader's bookmarks from the "reader_settings" shared preferences and reduces them to
 * one entry per existing book file, newest first. Each call first prunes stored bookmark data
 * whose id is not listed in any bookmark set. It then either returns the shared BookmarkCache list
 * or rebuilds the list from preferences and stores it back with a new timestamp. On failure it
 * falls back to the cached list, or to an empty one.
 */
package unnamed

import android.content.Context

import com.elremex.wemedev.MainActivity

import java.io.File

internal class BookmarkLoader(
    private val activity: MainActivity,
    private val forceRefresh: Boolean
) {
    /**
     * Pruning runs even when a cached list is returned. If it removes a key it also clears the
     * cache, which forces a rebuild below.
     */
    operator fun invoke(): List<BookmarkBook> {
        cleanStaleBookmarks()
        if (!forceRefresh) {
            try {
                val cached = BookmarkCache.cache
                val age = System.currentTimeMillis() - BookmarkCache.cacheTime
                // The cache is reused while it is under 30_000 ms old. For example, a list cached
                // at t=0 is reused at t=29_999 and rebuilt at t=30_000. A null cache always falls
                // through to loadFresh.
                if (cached != null && age < 30_000) {
                    cached.size
                    return cached
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return BookmarkCache.cache ?: emptyList()
            }
        }
        return try {
            loadFresh()
        } catch (e: Exception) {
            e.printStackTrace()
            BookmarkCache.cache ?: emptyList()
        }
    }

    private fun cleanStaleBookmarks() {
        try {
            val prefs = activity.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            val allPrefs = prefs.all
            // Collects every id listed in any "bookmarks_<path>" string set, skipping members that
            // are not Strings.
            val validBookmarkIds = allPrefs.entries
                .mapNotNull { entry ->
                    val key = entry.key
                    val value = entry.value
                    if (!key.startsWith("bookmarks_") || value !is Set<*>) return@mapNotNull null
                    value.mapNotNull { it as? String }
                }
                .flatten()
                .toMutableSet()

            var removedCount = 0
            allPrefs.forEach { (key, value) ->
                if (!key.startsWith("bookmark_data_") || value !is String) return@forEach
                // A "bookmark_data_<id>" entry survives only if <id> appears in some bookmark set.
                // For example, bookmark_data_abc is removed when no set contains "abc".
                if (validBookmarkIds.contains(key.removePrefix("bookmark_data_"))) return@forEach
                editor.remove(key)
                removedCount += 1
            }
            // The cache is dropped only when something was removed, so the next load cannot serve
            // a deleted bookmark.
            if (removedCount > 0) {
                editor.apply()
                BookmarkCache.cache = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Gathers raw bookmarks from two sources. One is "bookmark_data_" strings parsed by
     * BookmarkCache.parseData. The other is "bookmarks_<path>" id sets, where each id is given the
     * book info loaded for that path.
     */
    private fun loadFresh(): List<BookmarkBook> {
        val allPrefs = activity.getSharedPreferences("reader_settings", Context.MODE_PRIVATE).all
        val rawBookmarks = mutableListOf<BookmarkData>()

        allPrefs.forEach { (key, value) ->
            try {
                when {
                    key.startsWith("bookmark_data_") && value is String -> {
                        BookmarkCache.parseData(key.removePrefix("bookmark_data_"), value)?.let { rawBookmarks.add(it) }
                    }
                    key.startsWith("bookmarks_") && value is Set<*> -> {
                        val normalizedPath = key.removePrefix("bookmarks_")
                        // A set whose book info cannot be loaded is skipped entirely.
                        val info = BookmarkCache.loadInfo(activity, normalizedPath) ?: return@forEach
                        value.mapNotNull { it as? String }.forEach { bookmarkId ->
                            val timestamp = runCatching {
                                // The timestamp is the last underscore-separated part of the id.
                                // For example, "x_12345" gives 12345, while "abc" or a non-numeric
                                // tail falls back to the current time.
                                bookmarkId.split("_").takeIf { it.size >= 2 }?.last()?.toLong()
                                    ?: System.currentTimeMillis()
                            }.getOrDefault(System.currentTimeMillis())
                            rawBookmarks.add(
                                BookmarkData(
                                    info.progress,
                                    info.currentPage,
                                    info.totalPages,
                                    timestamp,
                                    bookmarkId,
                                    info.path,
                                    info.title,
                                    info.author,
                                    info.locatorJson,
                                    info.previewText
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        // The raw bookId becomes bookmarkId. Only paths that are existing regular files are kept,
        // then the newest bookmark per path, sorted newest first. For example, a.epub at times 5
        // and 9 plus b.epub at 7 gives [a@9, b@7].
        return rawBookmarks.map { bookmark ->
            BookmarkBook(progress = bookmark.bookProgress, currentPage = bookmark.currentPage, totalPages = bookmark.totalPages, bookmarkTime = bookmark.bookmarkTime, bookTitle = bookmark.bookTitle, bookAuthor = bookmark.bookAuthor, locatorJson = bookmark.locatorJson, bookPath = bookmark.bookPath, previewText = bookmark.previewText, bookmarkId = bookmark.bookId)
        }
            .filter { File(it.bookPath).let { f -> f.exists() && f.isFile } }
            .groupBy { it.bookPath }
            .mapValues { (_, bookmarks) ->
                bookmarks.maxByOrNull { it.bookmarkTime }
            }
            .values
            .filterNotNull()
            .sortedByDescending { it.bookmarkTime }
            .also { list ->
                BookmarkCache.cache = list
                // Stamping the time after the list is stored restarts the 30-second reuse window.
                BookmarkCache.cacheTime = System.currentTimeMillis()
                rawBookmarks.size
                list.size
            }
    }
}
