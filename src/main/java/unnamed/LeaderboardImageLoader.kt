/*
 * Reads an image from a content URI and re-encodes it as a data URI no longer than 60 * 1024
 * (61,440) characters. Any read, decode or encoding failure gives null.
 */
package unnamed

import android.graphics.BitmapFactory
import android.net.Uri
import com.elremex.wemedev.ui.LeaderboardActivity

suspend fun LeaderboardActivity.loadLeaderboardImage(uri: String): String? {
    val input = try {
        contentResolver.openInputStream(Uri.parse(uri))
    } catch (e: Exception) {
        null
    } ?: return null
    return try {
        input.use { stream ->
            val bytes = stream.readBytes()
            if (bytes.isEmpty()) return null
            val original = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
            val sizes = intArrayOf(640, 512, 384, 320, 256)
            val qualities = intArrayOf(80, 70, 60, 50, 40)
            var bestOverBudget: String? = null
            // Size is the outer loop, so every quality is tried at 640 before dropping to 512. The
            // first string within budget is returned at once.
            for (size in sizes) {
                for (quality in qualities) {
                    // A null encoding skips only that size and quality pair.
                    val dataUri = LeaderboardActivity.bitmapToDataUri(original, size, quality) ?: continue
                    if (dataUri.length <= 60 * 1024) {
                        original.recycle()
                        return@use dataUri
                    }
                    bestOverBudget = dataUri
                }
            }
            original.recycle()
            if (bestOverBudget != null && bestOverBudget.length <= 60 * 1024) bestOverBudget else null
        }
    } catch (e: Exception) {
        null
    }
}
