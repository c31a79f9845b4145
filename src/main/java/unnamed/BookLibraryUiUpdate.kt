/*
 * Switches the library screen to its empty state: refresh spinner off, no-books view shown, book
 * list hidden.
 */
package unnamed

import android.view.View

import com.elremex.wemedev.ui.BookLibraryActivity

class BookLibraryUiUpdate(private val activity: BookLibraryActivity) {
    fun update() {
        activity.swipeRefreshLayout.isRefreshing = false
        activity.llNoBooks.visibility = View.VISIBLE
        activity.rvBooks.visibility = View.GONE
    }
}
