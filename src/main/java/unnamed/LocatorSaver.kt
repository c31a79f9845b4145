package unnamed

import androidx.lifecycle.lifecycleScope
import android.content.Context
import android.util.Log
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.launch
import org.readium.r2.shared.publication.Locator

class LocatorSaver(private val activity: ReadiumEpubReaderActivity) {

    fun save(locator: Locator?) {
        locator.toString()
        if (locator != null) {
            // The coroutine and the preference write run independently, so a failed write does not
            // cancel the coroutine.
            activity.lifecycleScope.launch {
                handleLocatorChange(activity, locator)
            }
            try {
                locator.toString()
                val epubPath = activity.epubPath
                // Progress is saved under keys prefixed with the epub path, and the path with the time
                // marks the last book read; without a path nothing is persisted. apply() writes asynchronously.
                if (epubPath != null) {
                    activity.getSharedPreferences("reading_progress", Context.MODE_PRIVATE).edit()
                        .putString("${epubPath}_locator", locator.toJSON().toString())
                        .putString("${epubPath}_title", activity.bookTitle)
                        .putString("${epubPath}_author", activity.bookAuthor)
                        .putString("last_read_path", epubPath)
                        .putLong("last_read_time", System.currentTimeMillis())
                        .apply()
                }
            } catch (ignored: Exception) {}
        } else {
            Log.w("ReadiumEpubReader", "⚠️ 位置变化但locator为null")
        }
    }
}

/** The page number, chapter title and bookmark mark follow the new position. */
internal fun handleLocatorChange(activity: ReadiumEpubReaderActivity, locator: Locator) {
    activity.updatePageInfo(locator)
    activity.refreshBookmarkState(locator)
}
