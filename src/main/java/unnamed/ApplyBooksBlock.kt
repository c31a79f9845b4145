package unnamed

import android.view.View
import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R

/**
 * Shows the loaded bookmarked books in the home screen's row, or the empty hint when there are none.
 */
class ApplyBooksBlock(private val activity: MainActivity, private val books: List<BookmarkBook>) {
    operator fun invoke() {
        activity.bookmarkBookAdapter.items = books
        activity.bookmarkBookAdapter.notifyDataSetChanged()
        activity.llBookmarkBooks.visibility = if (books.isEmpty()) View.GONE else View.VISIBLE
        activity.llBookmarkEmpty.visibility = if (books.isEmpty()) View.VISIBLE else View.GONE
        // An earlier load error may have left its message in the hint.
        if (books.isEmpty()) activity.llBookmarkEmpty.setText(R.string.lbl_no_bookmark)
    }
}
