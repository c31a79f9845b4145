/*
 * Runs a blocking OkHttp call with the activity's client, so it must run off the main thread, then
 * logs an error with the status and body on failure or the parsed success flag otherwise.
 */
package unnamed

import android.util.Log
import com.elremex.wemedev.ui.BookLibraryActivity
import okhttp3.Request
import org.json.JSONObject

class ClassificationRequestLambda(private val activity: BookLibraryActivity, private val request: Request) {
    operator fun invoke(): Any {
        val response = activity.httpClient.newCall(request).execute()
        val responseBody = response.body?.string() ?: ""
        return if (!response.isSuccessful) {
            Log.e("BookLibraryActivity", "\u667a\u80fd\u5206\u7c7b\u63d0\u4ea4\u5931\u8d25: HTTP ${response.code}, body=$responseBody")
        } else {
            val body = JSONObject(responseBody)
            // A missing or non-boolean success field counts as false.
            val success = body.optBoolean("success", false)
            Log.d("BookLibraryActivity", "\u667a\u80fd\u5206\u7c7b\u63d0\u4ea4\u8fd4\u56de: success=$success")
        }
    }
}
