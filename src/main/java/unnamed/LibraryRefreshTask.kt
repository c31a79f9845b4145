package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile

import java.util.ArrayList

internal class LibraryRefreshTask(
    private val activity: BookLibraryActivity,
    private val books: ArrayList<EpubFile>
) {
    /**
     * The overlay and refresh spinner stop first; then the scanned list becomes the library.
     */
    suspend fun run() {
        activity.hideScanningOverlay()
        activity.swipeRefreshLayout.isRefreshing = false
        activity.allBooks = books
        activity.hasCachedBooks = true
        activity.filterExistingBooks(activity.allBooks)
        activity.refreshCategoryDialog()
    }
}
