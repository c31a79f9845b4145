/*
 * Completes a background library refresh. It first stops the refresh spinner and the scanning
 * overlay. It then either rebuilds the book grid or, when a specific category is active, passes
 * that category to openRecentBook. On the grid path, books whose files are missing are dropped
 * (unless readOnlyMode is set), duplicate paths are removed, and the list is sorted. Metadata
 * loading is then started and the activity may reorder the list before it is shown.
 * backgroundRefreshActive is cleared on both paths, and the return value is that of Log.d.
 */
package unnamed

import android.util.Log
import android.view.View
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

class LibraryRefreshTask2(private val activity: BookLibraryActivity) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        activity.swipeRefreshLayout.isRefreshing = false
        activity.hideScanningOverlay()
        val allCategoryLabel = activity.getString(R.string.category_all)
        val activeCategory = activity.categoryFilter
        // True when no specific category is chosen; a blank filter and the localized "all" label
        // both count.
        val selectedCategory = activeCategory.isBlank() || activeCategory == allCategoryLabel
        if (selectedCategory) {
            val discoveredBooks = activity.allBooks
            discoveredBooks.size
            // In readOnlyMode the list is used as is, without touching the file system.
            val activeBooks = if (activity.readOnlyMode) discoveredBooks else {
                val filteredBooks = ArrayList<EpubFile>()
                discoveredBooks.forEach { book ->
                    val bookFile = File(book.path)
                    val exists = bookFile.exists()
                    if (!exists) book.name
                    if (exists) filteredBooks.add(book)
                }
                filteredBooks
            }
            val seenPaths = HashSet<String>()
            val uniqueBooks = ArrayList<EpubFile>()
            activeBooks.forEach { book ->
                val canonicalPath = book.path.lowercase(Locale.ROOT).trim()
                if (seenPaths.add(canonicalPath)) {
                    uniqueBooks.add(book)
                }
            }
            val sortedBooks = uniqueBooks.sortedWith(SortComparator(3))
            activity.loadMetadataAsync(sortedBooks)
            val displayBooks = activity.prioritizeRecentBook(sortedBooks)
            discoveredBooks.size
            activeBooks.size
            uniqueBooks.size
            sortedBooks.size
            displayBooks.size
            if (displayBooks.isEmpty()) {
                // If reading the adapter count throws, the count is treated as 0, which leads to
                // the empty state.
                val currentCount = try { activity.bookGridAdapter.itemCount } catch (_: Exception) { 0 }
                if (currentCount > 0) {
                    // When the grid still holds items, the switch is deferred by 300 ms through
                    // SwitchRunnable with the empty list. showEmptyState runs directly only when
                    // the grid is already empty.
                    activity.rvBooks.postDelayed(SwitchRunnable(4, activity, displayBooks), 300)
                } else {
                    activity.showEmptyState()
                }
            } else {
                activity.llNoBooks.visibility = View.GONE
                activity.rvBooks.visibility = View.VISIBLE
                activity.rvBooks.itemAnimator?.endAnimations()
                activity.bookGridAdapter.setEpubFiles(displayBooks)
                val bookCount = activity.bookGridAdapter.itemCount
                if (!activity.readOnlyMode) {
                    activity.syncLibraryCount(bookCount)
                }
                if (activity.selectionMode) {
                    activity.setSelectedCount(activity.bookGridAdapter.selectedPaths.size)
                }
                activity.refreshBookGrid()
                // Posts mode 3, which cancels the activity's running animators and, 100 ms later,
                // starts the staggered fade-in of the visible rows.
                activity.rvBooks.post(LibraryViewUpdater(activity, 3))
            }
        } else {
            activity.openRecentBook(activity.categoryFilter)
        }
        activity.backgroundRefreshActive = false
        return Log.d("BookLibraryActivity", "后台刷新完成")
    }
}
