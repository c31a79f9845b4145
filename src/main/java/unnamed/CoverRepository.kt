/*
 * Builds each request under the app server's root with the API key header, then maps the JSON
 * "photos" array to CoverPhoto. download streams any URL to a file. Every call shares one
 * OkHttpClient and blocks the calling thread.
 */
package unnamed

import android.net.Uri
import com.teltavik.bailing.BuildConfig
import com.teltavik.bailing.config.Url
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * The cover picker's photos: curated photos and a search, from a Pexels-shaped photo API (key in
 * the Authorization header, `photos[].src` sizes) under the app's server (`<root>/ext/pexels/v1/`).
 * Blocking; call off the main thread.
 */
class CoverRepository {
    /**
     * Connection attempts give up after 20 seconds, and each read waits at most 30 seconds.
     */
    private val client = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

    fun fetchCuratedPhotos(page: Int = 1): List<CoverPhoto> = photos("curated?per_page=$PER_PAGE&page=$page")

    /**
     * The query is URL-encoded, so "sea view" becomes "sea%20view".
     */
    fun searchPhotos(query: String, page: Int): List<CoverPhoto> =
        photos("search?query=${Uri.encode(query)}&per_page=$PER_PAGE&page=$page")

    /** Downloads a photo into [file]. */
    fun download(url: String, file: File) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
            file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
        }
    }

    private fun photos(path: String): List<CoverPhoto> {
        val request = Request.Builder().url("${Url.root}/ext/pexels/v1/$path")
            .header("Authorization", BuildConfig.PEXELS_API_KEY).build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // A non-2xx status throws with the response body in its message.
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}: $body")
            // A body without a "photos" array gives an empty list.
            val photos = JSONObject(body).optJSONArray("photos") ?: JSONArray()
            return (0 until photos.length()).map { index ->
                val photo = photos.getJSONObject(index)
                val src = photo.optJSONObject("src") ?: JSONObject()
                // A missing field falls back rather than failing. A missing id is 0, the thumbnail
                // falls back from medium to small to empty, and the image from large to original.
                CoverPhoto(photo.optLong("id"), photo.optString("photographer"), photo.optString("alt"),
                    src.optString("medium", src.optString("small")), src.optString("large", src.optString("original")))
            }
        }
    }

    companion object {
        const val PER_PAGE = 30
    }
}
