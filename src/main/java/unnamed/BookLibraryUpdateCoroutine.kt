/*
 * Applies a finished library load to the activity: stops the scan overlay and refresh spinner, and
 * stores the list as both the full and the displayed books. It then runs the book task, filters
 * and refreshes the categories.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

/** 书库加载完成后刷新界面 */
class BookLibraryUpdateCoroutine(private val activity: BookLibraryActivity, private val books:ArrayList<Any>){
    fun run(){
        BookLibraryActivity.hideScanningOverlay(activity)
        activity.swipeRefreshLayout.isRefreshing = false
        activity.allBooks = books
        activity.displayedBooks = books
        activity.hasCachedBooks = true
        BookLibraryActivity.launchBookTask(activity, books)
        activity.filterExistingBooks(activity.allBooks)
        activity.refreshCategoryDialog()
        // A scan restart requested during the load runs here once, and the flag is cleared before
        // the restart.
        if (activity.pendingScanRestart) {
            activity.pendingScanRestart = false
            activity.startSmartClassify()
        }
    }
}
