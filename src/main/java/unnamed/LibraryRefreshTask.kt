package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.utils.EpubFile

import java.util.ArrayList

internal class LibraryRefreshTask(
    private val activity: BookLibraryActivity,
    private val books: ArrayList<EpubFile>
) {
    /**
     * The overlay and refresh spinner stop first. epubFiles and allBooks then hold the same
     * ArrayList, so changing one changes the other.
     */
    suspend fun run() {
        BookLibraryActivity.hideScanningOverlay(activity)
        activity.swipeRefreshLayout.isRefreshing = false
        activity.epubFiles = books
        activity.allBooks = books
        activity.hasCachedBooks = true
        BookLibraryActivity.launchBookTask(activity, books)
        activity.filterExistingBooks(activity.epubFiles)
        activity.refreshCategoryDialog()
    }
}
