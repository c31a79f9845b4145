/*
 * Turns an EPUB's embedded cover into a cached JPEG file and saves that file's path under the
 * book's name.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.teltavik.bailing.utils.EpubFile
import java.io.File
import java.io.FileOutputStream

/** Extracts an EPUB's cover into the cover cache (cache/epub_covers/<name hash>.jpg) and records its path. */
object BookCover {
    /**
     * Returns null and writes nothing when no bitmap can be extracted; otherwise it returns the
     * absolute path of the JPEG.
     */
    fun extractCover(context: Context, book: EpubFile): String? {
        val bitmap = CoverExtractor.extractCover(book.path).bitmap ?: return null
        // The name's hash gives the file name, so two books with the same name write to one file.
        val file = File(File(context.cacheDir, "epub_covers").apply { mkdirs() }, "${book.name.hashCode()}.jpg")
        // JPEG quality is 80 on a scale of 0 to 100.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        BookCoverStore.saveCoverPath(context.applicationContext, book.name, file.absolutePath)
        return file.absolutePath
    }
}
