/*
 * Keeps small per-book records in shared preferences. The session reader builds a LastReadBook
 * from several keys, while the cover methods set or drop one key per book name.
 */
package unnamed

import android.content.Context
import org.json.JSONObject
import java.io.File

/**
 * Program B's book records: the last-read session ("last_read_path"/"last_read_time" with the
 * reader's "<path>_locator/_title" progress in "reading_progress") and the saved cover paths
 * ("cover_<name hash>" in "book_covers").
 */
object BookOps {
    fun getLastReadSession(context: Context): LastReadBook? {
        val prefs = context.getSharedPreferences("reading_progress", Context.MODE_PRIVATE)
        // A missing or blank path means there is no session, so null is returned before any other
        // key is read.
        val path = prefs.getString("last_read_path", null)?.takeIf { it.isNotBlank() } ?: return null
        // A locator that cannot be parsed becomes null instead of throwing, and the progress then
        // falls back to 0.0.
        val locator = prefs.getString("${path}_locator", null)?.let { runCatching { JSONObject(it) }.getOrNull() }
        // With no saved title the file name is used, so /books/a.epub gives "a". An empty
        // highlight is returned as null.
        return LastReadBook(
            path,
            prefs.getString("${path}_title", null) ?: File(path).nameWithoutExtension,
            prefs.getLong("last_read_time", 0L),
            locator?.optJSONObject("locations")?.optDouble("totalProgression", 0.0) ?: 0.0,
            locator?.optJSONObject("text")?.optString("highlight")?.ifEmpty { null }
        )
    }

    fun saveCoverPath(context: Context, name: String, coverPath: String) {
        context.getSharedPreferences("book_covers", Context.MODE_PRIVATE).edit()
            .putString("cover_${name.hashCode()}", coverPath)
            .apply()
    }

    /**
     * Only the preference key is removed; the image file at the saved path stays on disk.
     */
    fun clearCoverCache(context: Context, name: String) {
        context.getSharedPreferences("book_covers", Context.MODE_PRIVATE).edit()
            .remove("cover_${name.hashCode()}")
            .apply()
    }
}
