/*
 * Opens SharedBookListActivity for one leaderboard entry, but only when that entry's library is
 * visible. The entry's user fields and library intro go into the Intent extras. Its book list goes
 * either as JSON text or, when non-empty, through static fields on ConversionInfoLoader. In that
 * second case the receiving screen relies on those fields still holding this entry's data when it
 * reads them.
 */
package unnamed

import android.content.Intent
import com.elremex.wemedev.ui.LeaderboardActivity
import com.elremex.wemedev.ui.SharedBookListActivity
import org.json.JSONArray
import org.json.JSONObject

class SyncBooksToActivityLambda(private val activity: LeaderboardActivity, private val payload: LeaderboardEntry2) {

    fun run() {
        val savedRemoteUserId = activity.prefs.getInt("remote_user_id", 0)
        val storedToken = activity.prefs.getString("remote_user_token", "") ?: ""
        val focusedUser = payload.isMe || (savedRemoteUserId > 0 && payload.userId == savedRemoteUserId) || payload.userToken.isBlank() || payload.userToken == storedToken || payload.userToken == activity.deviceId.value
        val books = payload.books
        val bookCount = books.size
        val libraryVisible = payload.libraryVisible
        // A hidden library ends the call with no navigation.
        if (!libraryVisible) {
            return
        } else {
            // An empty list travels as a JSON extra. Other lists go through
            // ConversionInfoLoader, and the extra is left empty.
            val booksJson: String = if (bookCount == 0) {
                run {
                    val json = JSONArray()
                    books.forEach { item ->
                        val book = item as SharedLibraryBook
                        json.put(JSONObject().apply {
                            put("id", book.id)
                            put("title", book.title)
                            put("author", book.author)
                            put("format", book.format)
                            put("size", book.size)
                            put("lastModified", book.lastModified)
                        })
                    }
                    json.toString()
                }
            } else {
                // a non-empty list is handed over in memory
                ConversionInfoLoader.sharedUserToken = payload.userToken
                // These static fields outlive this call. The next non-empty list overwrites them.
                ConversionInfoLoader.sharedBooks = books
                ""
            }
            // The user token is sent in every case, even when the books themselves go through
            // ConversionInfoLoader.
            activity.startActivity(Intent(activity, SharedBookListActivity::class.java).also { intent ->
                intent.putExtra("extra_user_token", payload.userToken)
                intent.putExtra("extra_user_id", payload.userId)
                intent.putExtra("extra_user_name", payload.name)
                intent.putExtra("extra_user_avatar", payload.avatar)
                intent.putExtra("extra_library_visible", libraryVisible)
                intent.putExtra("extra_library_intro", payload.libraryIntro)
                intent.putExtra("extra_books_json", booksJson)
            })
            return
        }
    }
}
