/*
 * Refreshes the library screen's scanning progress by passing the receiver activity to its static
 * helper.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

suspend fun BookLibraryActivity.loadBookLibrary() {
    val activity = this
    BookLibraryActivity.refreshScanningProgress(activity)
}
