/*
 * Turns each library book into an upload payload, keeping the list's order and length.
 */
package unnamed

import com.teltavik.bailing.utils.EpubFile
import java.io.File

/** The library's books as the import upload carries them. */
object Logger {
    /**
     * The id is the path's hash code read as unsigned, so a hash of -1 gives "4294967295"; a
     * missing title falls back to the name.
     */
    fun collectBooks(activity: android.content.Context, books: List<EpubFile>): List<LibraryBookPayload> = books.map { book ->
        LibraryBookPayload(
            id = book.path.hashCode().toUInt().toString(),
            title = book.metadata?.title ?: book.name,
            author = book.metadata?.author.orEmpty(),
            format = File(book.path).extension.lowercase(),
            size = book.size,
            lastModified = book.lastModified
        )
    }
}
