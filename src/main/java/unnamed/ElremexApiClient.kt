/*
 * Talks to the server under root through one shared OkHttp client. Each call builds a GET or JSON
 * POST request and passes it to execute, which returns the body text or throws on a failed status.
 * Replies are read leniently, taking fields from a "data" object or the top level and trying
 * several key names. ensureRemoteUser reuses the saved id and token or registers through
 * createUser with the id that deviceId keeps in public Documents storage.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.teltavik.bailing.R
import com.teltavik.bailing.config.Url
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject

internal class ElremexApiClient(private val context: Context) {

    /**
     * The logging interceptor is set to level NONE, so nothing is logged; every call shares this
     * client and its 30-second connect, read and write timeouts.
     */
    val client = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        })
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Tries up to four URLs in order: imports and then library for the numeric id, then the same
     * two with the token in the id's place. It returns the first reply that parses and keeps each
     * failure before trying the next URL.
     */
    fun fetchOtherLibrary(userToken: String, userId: Int = 0): SharedLibraryResponse {
        val urls = mutableListOf<String>()
        // An id of 0 or below together with a blank token leaves the list empty, so the loop is
        // skipped and the thrown exception has a null cause.
        if (userId > 0) {
            urls.add("$root/elremex/api/users/$userId/imports?limit=200&offset=0")
            urls.add("$root/elremex/api/users/$userId/library?limit=200&offset=0")
        }
        if (userToken.isNotBlank()) {
            urls.add("$root/elremex/api/users/$userToken/imports?limit=200&offset=0")
            urls.add("$root/elremex/api/users/$userToken/library?limit=200&offset=0")
        }
        var lastError: Exception? = null
        for (url in urls) {
            try {
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
                val body = execute(request)
                val rawBodyPreview = body.take(300)
                val root = JSONObject(body)
                val dataRoot = root.optJSONObject("data") ?: root
                // Books are looked up as data.books, then top-level books, then a top-level data
                // array; when data is itself an array, optJSONObject gives null and the root is
                // used, so the third lookup finds it.
                val books = dataRoot.optJSONArray("books") ?: root.optJSONArray("books") ?: root.optJSONArray("data") ?: JSONArray()
                val parsed = ArrayList<SharedLibraryBook>()
                for (index in 0 until books.length()) {
                    val item = books.optJSONObject(index) ?: continue
                    // Each field falls back to another key, then to a default: an item
                    // {"bookId":"7","name":"X"} gives id "7", title "X", size 0 and lastModified
                    // 0.
                    parsed.add(
                        SharedLibraryBook(
                            id = item.optString("id", item.optString("bookId", "")),
                            title = item.optString("title", item.optString("name", "未命名")),
                            author = item.optString("author", item.optString("creator", "")),
                            format = item.optString("format", item.optString("type", "")),
                            size = item.optLong("size", 0L),
                            lastModified = item.optLong("lastModified", item.optLong("updatedAt", 0L))
                        )
                    )
                }
                val libraryVisible = dataRoot.optBoolean("libraryVisible", dataRoot.optBoolean("allowLibraryView", dataRoot.optBoolean("libraryPublic", false)))
                val libraryIntro = dataRoot.optString("libraryIntro", dataRoot.optString("libraryDescription", dataRoot.optString("bookListIntro", "")))
                parsed.size
                return SharedLibraryResponse(parsed, libraryVisible, libraryIntro)
            } catch (error: Exception) {
                lastError = error
            }
            lastError?.message
        }
        // Reached only when every URL failed or none was built; the message carries the last
        // failure's text.
        throw IllegalStateException("获取他人书库失败: ${lastError?.message}", lastError)
    }

    /**
     * Posts to the numeric user's imports URL; count is sent as given and is not checked against
     * books, which are included only when the list is non-empty.
     */
    fun uploadLibrary(
        userId: Int,
        count: Int,
        userToken: String,
        books: List<LibraryBookPayload> = emptyList(),
        libraryVisible: Boolean? = null
    ) {
        val body = JSONObject()
            .put("title", "library_count")
            .put("count", count)
            .put("userToken", userToken)

        if (books.isNotEmpty()) {
            val array = JSONArray()
            books.forEach { item ->
                array.put(
                    JSONObject().apply {
                        put("id", item.id)
                        put("title", item.title)
                        val author = item.author
                        // A blank author or format is left out of the item rather than sent as an
                        // empty string.
                        if (author.isNotBlank()) {
                            put("author", author)
                        }
                        if (item.format.isNotBlank()) {
                            put("format", item.format)
                        }
                        put("size", item.size)
                        put("lastModified", item.lastModified)
                    }
                )
            }
            body.put("books", array)
        }

        if (libraryVisible != null) {
            body.put("libraryVisible", libraryVisible)
        }

        val request = Request.Builder()
            .url("$root/elremex/api/users/$userId/imports")
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        execute(request)
    }

    /**
     * A null or blank token is left out of the request. The id is read from id or userId and the
     * token from userToken or token, under data or at the top level, defaulting to 0 and empty.
     */
    fun createUser(name: String, userToken: String?): CreatedUser {
        val body = JSONObject().put("name", name)
        if (!userToken.isNullOrBlank()) {
            body.put("userToken", userToken)
        }

        val request = Request.Builder()
            .url("$root/elremex/api/users")
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        val json = JSONObject(execute(request))
        val data = json.optJSONObject("data") ?: json
        val userId = data.optInt("id", data.optInt("userId", 0))
        val token = data.optString("userToken", data.optString("token", ""))
        return CreatedUser(userId = userId, userToken = token)
    }

    /**
     * This device's remote user ("remote_user_id"/"remote_user_token" in "user_profile"), created
     * with the saved nickname and the device id when there is none. Without storage access there is
     * no device id to register with, and (0, "") comes back.
     */
    fun ensureRemoteUser(): Pair<Int, String> {
        val prefs = context.getSharedPreferences("user_profile", Context.MODE_PRIVATE)
        var userId = prefs.getInt("remote_user_id", 0)
        var userToken = prefs.getString("remote_user_token", "") ?: ""
        // A saved id above 0 with a non-blank token is reused without any network call.
        if (userId > 0 && userToken.isNotBlank()) return Pair(userId, userToken)
        if (!hasStoragePermission()) return Pair(0, "")

        val deviceId = deviceId()
        val nickname = prefs.getString("nickname", "Alice")
            ?.takeIf { it.isNotBlank() }
            ?: "Alice"
        val result = createUser(nickname, deviceId)
        userId = result.userId
        // A reply without a positive id throws before anything is saved, so the next call
        // registers again.
        if (userId <= 0) {
            throw IllegalStateException("createUser 未返回有效 userId")
        }
        // When the server returns no token, the device id itself becomes the stored token.
        userToken = result.userToken.takeIf { it.isNotBlank() } ?: deviceId
        prefs.edit()
            .putInt("remote_user_id", userId)
            .putString("remote_user_token", userToken)
            .apply()
        return Pair(userId, userToken)
    }

    /** All-files access from Android 11, else the storage permissions: the device id lives in public storage. */
    fun hasStoragePermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * Reuses the id in .device_id under a folder named after the app, writing a new UUID there the
     * first time; the random fallbacks below differ on every call.
     */
    fun deviceId(): String {
        // 设备 ID 保存在公共 Documents 目录下
        val saved = runCatching {
            // 没有权限时使用随机 ID
            if (!hasStoragePermission()) return@runCatching UUID.randomUUID().toString()
            val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val dir = File(baseDir, context.getString(R.string.app_name))
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, ".device_id")

            if (file.exists()) {
                // An unreadable or blank file falls through and is overwritten with a new id.
                val v = runCatching { file.readText().trim() }.getOrNull()
                if (!v.isNullOrBlank()) return@runCatching v
            }

            val newId = UUID.randomUUID().toString()
            // If the folder could not be made, writeText throws here and the random fallback below
            // is used.
            file.writeText(newId)
            // 仅允许本应用读写该文件
            file.setReadable(true, true)
            file.setWritable(true, true)
            newId
        }.getOrElse {
            // 出错时使用随机 ID
            UUID.randomUUID().toString()
        }

        return saved
    }

    /**
     * Missing keys default the id to the requested one, text fields to empty, visibility to false
     * and leaderboard participation to true.
     */
    fun fetchProfile(userId: Int): UserProfile {
        val request = Request.Builder()
            .url("$root/elremex/api/users/$userId/profile")
            .get()
            .build()
        val response = execute(request)
        val root = JSONObject(response)
        val data = root.optJSONObject("data") ?: root
        return UserProfile(
            userId = data.optInt("id", data.optInt("userId", userId)),
            nickname = data.optString("nickname", data.optString("name", "")),
            avatar = data.optString("avatar", ""),
            libraryIntro = data.optString("libraryIntro", data.optString("libraryDescription", data.optString("bookListIntro", ""))),
            libraryVisible = data.optBoolean("libraryVisible", data.optBoolean("allowLibraryView", data.optBoolean("libraryPublic", false))),
            leaderboardEnabled = data.optBoolean("leaderboardEnabled", data.optBoolean("joinLeaderboard", data.optBoolean("rankingEnabled", true)))
        )
    }

    /**
     * Sends only the fields given: null or blank avatar and nickname and null flags are omitted,
     * so passing only leaderboardEnabled=false with a null intro posts
     * {"leaderboardEnabled":false}.
     */
    fun updateProfile(
        userId: Int,
        avatar: String?,
        nickname: String?,
        libraryVisible: Boolean?,
        libraryIntro: String?,
        leaderboardEnabled: Boolean?
    ) {
        val body = JSONObject()
        if (!avatar.isNullOrBlank()) {
            body.put("avatar", avatar)
        }
        if (!nickname.isNullOrBlank()) {
            body.put("nickname", nickname)
        }
        if (libraryVisible != null) {
            body.put("libraryVisible", libraryVisible)
        }
        // Unlike the other fields, the intro is put unconditionally: a blank string is sent as is,
        // while null removes the key, since JSONObject.put with a null value deletes the mapping.
        body.put("libraryIntro", libraryIntro)
        if (leaderboardEnabled != null) {
            body.put("leaderboardEnabled", leaderboardEnabled)
        }

        val request = Request.Builder()
            .url("$root/elremex/api/users/$userId/upload")
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        execute(request)
    }
    /**
     * Runs the call synchronously, so it must not be called on the main thread; the body is read
     * before the status check so error messages include it, and use closes the response either
     * way.
     */
    fun execute(request: Request): String {
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // Any status outside 200–299 throws: a 404 with body "not found" becomes "HTTP 404:
            // not found", which fetchOtherLibrary catches before trying its next URL.
            if (!response.isSuccessful) {
                throw IllegalStateException("HTTP ${response.code}: $body")
            }
            return body
        }
    }

    /** The server that the app's one server setting names (program A's Url reads it too). */
    val root: String get() = Url.root

    companion object {
        @JvmField
        val jsonMediaType = "application/json".toMediaType()
    }
}
