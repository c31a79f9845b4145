/*
 * Builds the library's book list by running an EPUB scan and then a TXT scan on the IO dispatcher,
 * turning each result into a BookFile tagged with its BookType. Progress goes to the optional
 * callback as LayoutBounds values with rising stage numbers. The merged list is sorted before it
 * is returned.
 */
package unnamed

import android.content.Context

import com.teltavik.bailing.utils.BookFile
import com.teltavik.bailing.utils.BookMetadata

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookScanner(
    private val includeEpub: Boolean,
    private val includeTxt: Boolean,
    private val includeSubDirs: Boolean,
    private val onProgress: ((LayoutBounds) -> Unit)?,
    private val context: Context
) {

    /**
     * Returns all found books sorted; if anything but cancellation throws, the books gathered
     * before the failure are still returned.
     */
    suspend fun scan(): List<BookFile> {
        val startTime = System.currentTimeMillis()
        val books = mutableListOf<BookFile>()

        try {
            onProgress?.invoke(LayoutBounds("准备扫描书库", 4))

            // The EPUB scanner gets its own reporter and all three include flags. It runs on
            // Dispatchers.IO, so file access stays off the caller's dispatcher.
            val epubProgressTracker = ProgressReporter(onProgress, 0)
            val epubFiles = withContext(Dispatchers.IO) {
                EpubScanner(epubProgressTracker, EpubScanner2, context, includeEpub, includeTxt, includeSubDirs).scan()
            }

            epubFiles.size
            // The third LayoutBounds argument carries a count, here the number of EPUB results.
            onProgress?.invoke(LayoutBounds("整理 EPUB 结果", 78, epubFiles.size))
            epubFiles.forEach { epub ->
                val metadata = epub.metadata?.let {
                    BookMetadata(
                        title = it.title,
                        author = it.author,
                        coverImagePath = it.coverImagePath,
                        description = it.description,
                        version = it.version
                    )
                }
                books.add(
                    BookFile(
                        name = epub.name,
                        path = epub.path,
                        size = epub.size,
                        lastModified = epub.lastModified,
                        type = BookType.EPUB,
                        metadata = metadata
                    )
                )
            }

            val txtScanner = FileScanner
            // The TXT reporter is handed the EPUB results, and the TXT scan starts only after the
            // EPUB scan has returned.
            val txtProgressTracker = TxtProgressReporter(2, onProgress, epubFiles)
            val txtFiles = withContext(Dispatchers.IO) {
                txtScanner.scanTxtFiles(context, txtProgressTracker)
            }

            txtFiles.size
            // TXT files have no parsed metadata, so the title is the file name up to its last dot.
            // For example, "story.part1.txt" becomes "story.part1", and a name with no dot is kept
            // whole.
            txtFiles.forEach { txt ->
                books.add(
                    BookFile(
                        name = txt.name,
                        path = txt.path,
                        size = txt.size,
                        lastModified = txt.lastModified,
                        type = BookType.TXT,
                        metadata = BookMetadata(title = txt.name.substringBeforeLast("."))
                    )
                )
            }

            // This count covers the merged EPUB and TXT list.
            onProgress?.invoke(LayoutBounds("整理书架", 96, books.size))

            System.currentTimeMillis()

            books.size
            onProgress?.invoke(LayoutBounds("扫描完成", 100, books.size))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine really stops. CancellationException is an
            // Exception, so the generic catch below would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            // Books found before the failure are still returned.
        }

        // Sorting runs after the try, so partial results from a failed scan are sorted too; the
        // comparator is built with 4.
        return books.sortedWith(SortComparator(4))
    }
}
