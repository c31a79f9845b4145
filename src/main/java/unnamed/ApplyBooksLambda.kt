package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.BookFile
import kotlinx.coroutines.CoroutineScope

/**
 * Applies a scanned book list to the Activity.
 *
 * Inputs:
 * - [books]: The list of book files to apply.
 *
 * Effects:
 * - Stops the swipeRefreshLayout indicator.
 * - Updates both scannedBooks and displayedBooks.
 * - Sets hasCachedBooks.
 * - Passes the list to filterExistingBooks.
 */
class ApplyBooksLambda(
    private val activity: BookLibraryActivity,
    private val books: ArrayList<BookFile>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Stop the refresh indicator first, whatever the list holds.
        activity.swipeRefreshLayout.isRefreshing = false
        activity.scannedBooks = books
        // Both fields refer to the same list instance, not to copies.
        activity.displayedBooks = books
        activity.hasCachedBooks = true
        // Runs after the fields are set, with the list as scanned.
        activity.filterExistingBooks(books)
    }
}
