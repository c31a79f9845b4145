package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Scans the folder for books, saves those whose files still exist and records the newly found paths.
suspend fun loadBooks(activity: BookLibraryActivity, rootFolder: File) {
    // A failure in scanning, saving or display goes to handleScanError on the main thread instead
    // of propagating.
    try {
        val callback = BookFileCallback(activity, 6)

        val scannedBooks = withContext(Dispatchers.IO, BookScanner2(callback, rootFolder))

        // The full list is used, so books hidden by a filter do not make their scanned paths
        // count as new.
        val existingPaths = activity.allBooks
            .map { it.path }.toHashSet()

        // Entries whose file is gone are dropped before saving. Absent metadata stays null.
        val existingBooks = scannedBooks.filter { File(it.path).exists() }
            .map { EpubFile(it.name, it.path, it.size, it.lastModified, it.metadata?.let { metadata -> EpubFileMetadata(metadata.title, metadata.author, metadata.coverImagePath, metadata.description, metadata.version) }) }
        activity.saveBookCache(existingBooks)

        // New paths only: scanned {a,b,c} minus existing {a,b} gives {c}.
        activity.newBookPaths = existingBooks.map { it.path }.toHashSet() - existingPaths

        withContext(Dispatchers.Main) {
            LibraryRefreshTask(activity, ArrayList(existingBooks)).run()
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main, RefreshBooksCoroutine(activity))
    }
}
