package unnamed


import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R

import java.io.File


import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * One callback for several events. kind picks the branch and the type value is cast to, so a value
 * of another type throws ClassCastException.
 */
class BookFileCallback(
    private val activity: BookLibraryActivity,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val activity = activity
        when (kind) {
            0 -> {
                val file = value as File
                activity.permissionRequested = false
                // The folder is stored before the permission check, so it is set whether or not
                // scanning starts now.
                activity.scanFolder = file
                if (!activity.hasStoragePermission()) {
                    activity.requestStoragePermission()
                } else {
                    // The cached list is cleared only when it is non-empty, before the new scan
                    // fills it.
                    if (activity.hasCachedBooks && activity.allBooks.isNotEmpty()) {
                        activity.clearLibraryCache()
                    }
                    activity.showScanningOverlay()
                    // Loading runs in lifecycleScope, so it is cancelled when the activity is
                    // destroyed.
                    activity.lifecycleScope.launch { loadBooks(activity, file) }
                }
            }

            1 -> {
                val it = value as EpubFile
                // Order matters: read-only mode and selection mode take the tap before any
                // file-type handling.
                if (activity.readOnlyMode) {
                    activity.showBookInfo(it, true)
                } else if (activity.selectionMode) {
                    activity.bookGridAdapter.toggleSelection(it)
                } else if (it.path.endsWith(".epub")) {
                    activity.openReader(it.path)
                } else if (it.path.endsWith(".pdf")) {
                    it.path
                } else {
                    it.path
                }
            }

            2 -> {
                val it = value as EpubFile
                it.name
                activity.allBooks.size
                // Removes the book by path from both lists, building new ArrayLists instead of
                // mutating the current ones.
                activity.allBooks = ArrayList(activity.allBooks.filter { f -> f.path != it.path })
                activity.filteredBooks = ArrayList(activity.filteredBooks.filter { f -> f.path != it.path })
                val path = it.path
                // The selection is replaced with a new set, not edited in place.
                if (activity.newBookPaths.isNotEmpty() && activity.newBookPaths.contains(path)) {
                    val newSet = activity.newBookPaths.toMutableSet(); newSet.remove(path); activity.newBookPaths = newSet
                }
                activity.allBooks.size
                // The cache is saved from the filtered list, so the removed book stays out.
                activity.saveBookCache(activity.allBooks)
                activity.refreshCategoryDialog()
                activity.allBooks.size
            }

            3 -> {
                val it = value as String
                activity.getString(R.string.category_unread)
                if (it == activity.getString(R.string.category_unread)) {
                    activity.currentCategory = it
                    activity.applyCategory(it)
                } else {
                    activity.currentCategory = it
                    activity.applyCategory(it)
                }
            }

            4 -> {
                val it = value as Int
                activity.setSpanCount(it)
                // The menu dialog may not be showing. A missing fragment or a failing refresh is
                // ignored.
                try {
                    val fm = activity.supportFragmentManager
                    val df = fm.findFragmentByTag("BookLibraryMenuDialog") as? BookLibraryMenuDialogFragment
                    df?.dismiss()
                } catch (_: Exception) {
                }
            }

            // Kinds 5, 6 and any other kind post the bounds to the UI thread as task kind 0, 1 or
            // 2.
            5 -> {
                val it = value as LayoutBounds
                activity.runOnUiThread(BookLibraryUiTask(activity, it, 0))
            }

            6 -> {
                val it = value as LayoutBounds
                activity.runOnUiThread(BookLibraryUiTask(activity, it, 1))
            }

            else -> {
                // Any kind below 0 or above 6 also lands here.
                val it = value as LayoutBounds
                activity.runOnUiThread(BookLibraryUiTask(activity, it, 2))
            }
        }
    }
}
