/*
 * Starts a library scan by delegating to the activity, suspending until scanLibraryBooks returns.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

class BookLibraryLoader(private val activity: BookLibraryActivity) {
    suspend fun load() {
        activity.scanLibraryBooks()
    }
}
