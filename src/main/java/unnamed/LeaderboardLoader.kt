/*
 * Fetches one page of up to 20 leaderboard entries over HTTP through the activity's API client and
 * maps the JSON into LeaderboardEntry2 objects, each carrying its list of SharedLibraryBook. The
 * body may be a bare JSON array or an object wrapping the array under data or items. Every field
 * is read with a chain of alternative key names and a default, so entries missing some fields
 * still produce values.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity
import com.teltavik.bailing.config.Url
import kotlinx.coroutines.CoroutineScope

/**
 * Loads one page of the import leaderboard, starting at the activity's current offset.
 */
class LeaderboardLoader(private val activity: LeaderboardActivity) : suspend (CoroutineScope) -> List<LeaderboardEntry2> {

    override suspend fun invoke(scope: CoroutineScope): List<LeaderboardEntry2> {

        val apiClient = activity.apiClient
        val loadedCount = activity.loadedCount
        val requestStartedAt = System.currentTimeMillis()

        // The offset is the activity's loadedCount read at call time; with loadedCount 40 the
        // request is for entries 41 to 60, so a later call reaches the next page only once that
        // count has grown.
        val request = okhttp3.Request.Builder()
                .url("${Url.root}/app/api/imports/leaderboard?limit=20&offset=" + loadedCount)
                .get()
                .build()
        val networkStartedAt = System.currentTimeMillis()
        val body = apiClient.execute(request)
        val networkFinishedAt = System.currentTimeMillis()

        val parseStartedAt = System.currentTimeMillis()
        val text = body.trim()
        // An object with neither data nor items yields an empty array and thus an empty list; text
        // that is not JSON makes the org.json constructor throw out of invoke.
        val arr: org.json.JSONArray = if (text.startsWith("[")) {
            org.json.JSONArray(text)
        } else {
            val root = org.json.JSONObject(text)
            root.optJSONArray("data") ?: root.optJSONArray("items") ?: org.json.JSONArray()
        }
        val parseFinishedAt = System.currentTimeMillis()

        val resultList: MutableList<LeaderboardEntry2> =
            ArrayList<LeaderboardEntry2>()
        for (i in 0 until arr.length()) {
            // Elements that are not JSON objects are skipped, here and for books below.
            val obj = arr.optJSONObject(i) ?: continue

            val booksArr = obj.optJSONArray("books") ?: org.json.JSONArray()
            val books: MutableList<SharedLibraryBook> =
                ArrayList<SharedLibraryBook>()
            for (j in 0 until booksArr.length()) {
                val b = booksArr.optJSONObject(j) ?: continue
                books.add(
                    SharedLibraryBook(
                        id = b.optString("id", b.optString("bookId", "")),
                        title = b.optString("title", b.optString("name", "未命名")),
                        author = b.optString("author", b.optString("creator", "")),
                        format = b.optString("format", b.optString("type", "")),
                        size = b.optLong("size", 0L),
                        lastModified = b.optLong("lastModified", b.optLong("updatedAt", 0L))
                    )
                )
            }

            val serverBookCount: Int = obj.optInt("count", obj.optInt("importCount", 0))


            // A missing id gives 0, and isMe requires a positive id, so entries without an id are
            // never marked as the current user.
            val userId = obj.optInt("userId", obj.optInt("id", 0))
            // opt plus toString accepts a token sent as a number or string; an absent token
            // becomes empty.
            val userToken = obj.opt("userToken")?.toString() ?: ""

            resultList.add(
                LeaderboardEntry2(
                    userId = userId,
                    userToken = userToken,
                    name = obj.optString("name", obj.optString("nickname", obj.optString("userName", "匿名用户"))),
                    count = obj.optInt("count", obj.optInt("importCount", 0)),
                    isMe = userId > 0 && userId == activity.myUserId,
                    avatar = obj.optString("avatar", obj.optString("avatarUrl", obj.optString("profileImage", ""))),
                    libraryVisible = obj.optBoolean("libraryVisible", obj.optBoolean("allowLibraryView", obj.optBoolean("libraryPublic", false))),
                    leaderboardEnabled = obj.optBoolean("leaderboardEnabled", obj.optBoolean("joinLeaderboard", obj.optBoolean("rankingEnabled", true))),
                    libraryIntro = obj.optString("libraryIntro", obj.optString("libraryDescription", obj.optString("bookListIntro", ""))),
                    books = ArrayList(books)
                )
            )
        }
        return resultList
    }
}
