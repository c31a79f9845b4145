/*
 * Extracts a cover bitmap from coverPath and writes it as a JPEG into an epub_covers cache folder.
 * It then records that path through BookOps and returns it, or returns null when extraction fails.
 */
package unnamed

import android.graphics.Bitmap

import com.elremex.wemedev.MainActivity

import java.io.File

class EpubCoverSaver(private val activity: MainActivity, private val coverPath: String, private val bookId: String) {
    fun save(): String? {
        val result = CoverExtractor.extractCover(coverPath)
        val bitmap = if (result.isSuccess) result.bitmap else null
        return if (bitmap != null) {
            val cacheDir = File(activity.cacheDir, "epub_covers")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            // The file name is derived from bookId's hash, so saving again for the same book
            // overwrites the same file.
            val coverFile = File(cacheDir, "${bookId.hashCode()}.jpg")
            
            coverFile.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
            
            BookOps.saveCoverPath(activity, bookId, coverFile.absolutePath)
            coverFile.absolutePath
        } else {
            null
        }
    }
}
