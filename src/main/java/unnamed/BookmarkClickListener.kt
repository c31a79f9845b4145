package unnamed

import android.view.View

/** A bookmark row's clicks: [kind] 0 its delete button, 1 the row itself. */
class BookmarkClickListener(private val adapter: BookmarkAdapter, private val bookmark: BookmarkItem, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) adapter.onBookmarkDeleteRequested(bookmark) else adapter.onBookmarkSelectedRequested(bookmark)
    }
}
