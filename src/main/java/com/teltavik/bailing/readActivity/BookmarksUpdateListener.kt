/*
 * Copies a freshly loaded bookmark list into the activity and marks the bookmark button selected
 * when the current page's bookmark is among them.
 */
package com.teltavik.bailing.readActivity

import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.model.BookmarkBean

/**
 * 书签更新监听器
 */
internal class BookmarksUpdateListener(private val activity: ReadActivity) : (List<BookmarkBean>) -> Unit {
    override fun invoke(bookmarks: List<BookmarkBean>) {
        // The activity's existing list is refilled in place, not replaced.
        activity.bookmarks!!.clear()
        activity.bookmarks!!.addAll(bookmarks)
        // Each bean is destructured, so bookmarkId is its component1 value.
        activity.findViewById<TextView>(R.id.tv_bookmark).isSelected =
            bookmarks.any { (bookmarkId) ->
                bookmarkId == activity.currentBookmark()?.bookmarkId
            }
    }
}
