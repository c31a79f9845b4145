package unnamed

import android.view.View
import com.elremex.wemedev.MainActivity

/**
 * Shows the loaded bookmarked books in the home screen's row, or the empty hint when there are none.
 */
class ApplyBooksBlock(private val activity: MainActivity, private val books: List<BookmarkBook>) {
    operator fun invoke() {
        activity.bookmarkBookAdapter.items = books
        activity.bookmarkBookAdapter.notifyDataSetChanged()
        activity.llBookmarkBooks.visibility = if (books.isEmpty()) View.GONE else View.VISIBLE
        activity.llBookmarkEmpty.visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
    }
}
