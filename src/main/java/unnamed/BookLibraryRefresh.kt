/*
 * Suspending entry point that runs the activity's library book scan.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

internal suspend fun bookLibraryRefresh(activity: BookLibraryActivity) {
    BookLibraryActivity.scanLibraryBooks(activity)
}
