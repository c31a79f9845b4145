/*
 * Runs one of two UI callbacks chosen by id. Id 22 launches handling of a clicked leaderboard
 * entry on the activity's scope, so invoke returns before that handling finishes. Id 23 opens a
 * bookmarked book in ReadiumEpubReaderActivity, passing the path and the bookmark's id, locator
 * JSON, title and time as intent extras. If the path is not an existing regular file, the bookmark
 * is saved through BookmarkCache and the bookmark list is force-refreshed instead. Other ids do
 * nothing.
 */
package unnamed

import android.content.Intent
import com.elremex.wemedev.MainActivity
import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import java.io.File
import kotlinx.coroutines.launch

/** Function1 whose [invoke] runs the body selected by [id], bound to [self]. */
class DispatchFunction3 : (Any?) -> Unit {
    val id: Int
    val self: Any?

    constructor(self: Any?, id: Int) {
        this.id = id
        this.self = self
    }

    override operator fun invoke(p1: Any?) {
        // id selects the body, and self and p1 must have the types its branch casts to, or a
        // ClassCastException is thrown.
        when (id) {
                22 -> {
                    val e = p1 as LeaderboardEntry2
                    val lbActivity = (self as LeaderboardActivity)
                    lbActivity.scope.launch { lbActivity.handleEntryClick(e) }
                    return Unit
                }
                23 -> {
                    val rawBookmark = p1 as BookmarkBook
                    val mainActivity = (self as MainActivity)
                    try {
                        val rawCfi = rawBookmark.bookTitle
                        val rawPath = rawBookmark.bookPath
                        val book = File(rawPath)
                        // A directory at the path also takes this branch, since isFile must hold
                        // as well.
                        if (!book.exists() || !book.isFile) {
                            BookmarkCache.saveBookmark(mainActivity, rawBookmark)
                            mainActivity.refreshBookmarks(force = true)
                        } else {
                            // Only paths that isBuiltInBook rejects mark that other books have
                            // been read, and this happens before the reader starts.
                            if (!MainActivity.isBuiltInBook(rawPath)) {
                                mainActivity.markHasReadOtherBooks()
                            }
                            val mIntent = Intent(mainActivity, ReadiumEpubReaderActivity::class.java)
                            mIntent.putExtra("epub_path", rawPath)
                            mIntent.putExtra("bookmark_id", rawBookmark.bookmarkId)
                            mIntent.putExtra("locator_json", rawBookmark.locatorJson)
                            mIntent.putExtra("from_bookmark", true)
                            mIntent.putExtra("bookmark_title", rawBookmark.bookTitle)
                            mIntent.putExtra("bookmark_time", rawBookmark.bookmarkTime)
                            mainActivity.startActivity(mIntent)
                        }
                    } catch (e: Exception) {
                        // Errors raised inside the try are printed and not passed on to the
                        // caller.
                        e.printStackTrace()
                        val errMsg = e.message ?: ""
                        when {
                            errMsg.contains("权限") || errMsg.contains("格式") || errMsg.contains("损坏") -> Unit
                            else -> Unit
                        }
                    }
                    return Unit
                }
        }
    }
}
