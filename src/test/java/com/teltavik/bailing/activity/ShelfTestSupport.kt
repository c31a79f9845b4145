package com.teltavik.bailing.activity

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.TestServer
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.BookCaseDataBean
import com.teltavik.bailing.model.ScreenResponse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.time.Duration

/** Sign-in and shelf look-ups for the shelf tests, through the app's own Bizz calls. */
object ShelfTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** As TestServer.waitFor, but the main looper's clock moves on too, so delayed steps of the screens run. */
    fun waitFor(check: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (!runCatching(check).getOrDefault(false)) {
            if (System.nanoTime() > end) throw AssertionError("no reply in time")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Empties the app's cached state (kept replies, profile, groups) as a new process would have it. */
    fun forget() = LifeCache.clearFetchCache()

    /** Points the app at the stand-in and signs in as a new tourist, as Welcome does at start. */
    fun signIn(device: String = "device-" + System.nanoTime()) {
        TestServer.point(context)
        forget()
        var done = false
        Bizz.login(JSONObject().apply { put("loginType", "tourist_mode"); put("deviceId", device) }, { data ->
            PreUtils.setBoolean("tourist", true)
            PreUtils.setString("token", data.data.token)
            PreUtils.setString("Authorization", data.data.tokenHead + data.data.token)
            done = true
        })
        TestServer.waitFor { done }
    }

    /** The signed-in user's shelf as the server lists it, in the given sort order. */
    fun shelf(groupId: String = "", sortType: String = "4"): List<BookCaseDataBean> {
        var books: List<BookCaseDataBean>? = null
        Bizz.listUserBookcase(groupId, 0, ScreenResponse(sortType = sortType), { books = it.data ?: emptyList() })
        TestServer.waitFor { books != null }
        return books!!
    }

    /** Lets the app manage all files (Android 11+), as the settings screen it opens would. */
    fun allowAllFiles(): java.io.File {
        val storage = ShadowEnvironment.addExternalDir("sdcard")
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        return storage
    }

    /** Puts a book on the signed-in user's shelf the way the upload screens send it (multipart). */
    fun upload(name: String, bytes: ByteArray) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("params", "data.json", "{\"fileId\":\"${name.hashCode()}-${bytes.size}\"}".toRequestBody())
            .addFormDataPart("file", name, bytes.toRequestBody()).build()
        val request = Request.Builder().url(Url.bookImport).post(body)
            .header("Authorization", PreUtils.getString("Authorization", "")!!).build()
        OkHttpClient().newCall(request).execute().use { check(it.body!!.string().contains("\"data\":0")) }
    }

    /** A file another app offers under a content URI. */
    fun offer(name: String, text: String): Uri {
        val uri = Uri.parse("content://com.example.files/books/" + Uri.encode(name))
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(text.toByteArray()))
        return uri
    }
}
