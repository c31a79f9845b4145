package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.BookFile
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadBooks(activity: BookLibraryActivity) {
    try {
        val scanReporter = BookFileCallback(activity, 5)
        // The scan runs on the IO dispatcher, and progress is reported through callback type 5.
        val bookFiles: List<BookFile> = withContext(Dispatchers.IO) { BookScanner(false, true, false, scanReporter, activity).scan() }
        // Paths known before this scan, used to find newly added books
        val previousPaths = activity.allBooks.map { it.path }.toHashSet()
        // Files deleted since the scan are dropped before caching.
        val existingBookFiles = bookFiles.filter { File(it.path).exists() }
        val epubFiles = existingBookFiles.map { EpubFile(name = it.name, path = it.path, size = it.size, lastModified = it.lastModified, metadata = it.metadata?.let { m -> EpubFileMetadata(m.title, m.author, m.coverImagePath, m.description, m.version) }) }
        activity.saveBookCache(epubFiles)
        // For example, scanned {a,b,c} minus previous {a,b} marks only c as new.
        activity.newBookPaths = (epubFiles.map { it.path }.toHashSet() - previousPaths)
        // TXT books without an EPUB yet go to the conversion service as one batch.
        MissingBookFilterJob(epubFiles.map { it.path }.filter { it.endsWith(".txt", ignoreCase = true) }, activity).run()
        withContext(Dispatchers.Main) { LibraryRefreshTask(activity, ArrayList(epubFiles)).run() }
        // The scanned list goes to the import leaderboard (importing books joins it).
        withContext(Dispatchers.IO) { loadBooks(activity, epubFiles.size) }
    }
    catch (e: Exception) {
        // Any failure, including while caching, is reported on the main thread.
        withContext(Dispatchers.Main, RefreshBooksCoroutine(activity))
    }
}
