/*
 * Suspending wrapper that runs the library activity's book scan and returns nothing.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

class LibraryLoadLambda
    (
    private val activity: BookLibraryActivity
) {
    suspend operator fun invoke() {
        activity.scanLibraryBooks()
    }
}
