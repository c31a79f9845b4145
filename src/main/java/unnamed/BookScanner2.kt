/*
 * Walks a directory tree for files ending in .epub or .txt, turns each into a BookFile with
 * whatever metadata can be read, and returns them newest first by modification time. The recursive
 * collectBookFiles in the companion gathers the candidate files first. invoke then builds one
 * BookFile per file: EPUB metadata comes through EpubScanner2, and a TXT file gets its file name
 * without the extension as its title. The progress callback receives LayoutBounds at fixed points:
 * 4 before scanning, 30 once files are counted, a share of 30 to 95 per book, and 96 before
 * sorting.
 */
package unnamed

import com.teltavik.bailing.utils.BookFile
import com.teltavik.bailing.utils.BookMetadata
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Scans [root] recursively for EPUB and TXT files, reporting progress
 * through [progress], and returns the sorted list of books found.
 */
class BookScanner2(
    private val progress: BookFileCallback,
    private val root: File
) : suspend (CoroutineScope) -> List<BookFile> {
    override suspend fun invoke(scope: CoroutineScope): List<BookFile> {
        val result = mutableListOf<BookFile>()

        progress.invoke(
            LayoutBounds(
                stepName = "准备扫描",
                progress = 4,
            )
        )

        // An exception anywhere in the scan ends the loop early, but the books added up to that
        // point are still reported and returned.
        try {
            val files = mutableListOf<File>()
            collectBookFiles(files, this.root)

            progress.invoke(
                LayoutBounds(
                    stepName = "扫描中",
                    progress = 30,
                    totalBooks = files.size
                )
            )

            // The index is kept next to each file because the file's position sets the progress
            // value.
            for ((index, file) in files.withIndex()) {
                    val fileName = file.name

                    // Suffix matching is case-sensitive, so a name such as BOOK.EPUB is excluded
                    // here and also by collectBookFiles.
                    val bookType = when {
                        fileName.endsWith(".epub") -> BookType.EPUB
                        fileName.endsWith(".txt")  -> BookType.TXT
                        else -> null
                    }

                    if (bookType == null) {
                        continue
                    }

                    // EPUB handling
                    var metadata: BookMetadata? = null

                    if (bookType == BookType.EPUB) {
                        try {
                            val epubFile = EpubScanner2.buildEpubFile(file.absolutePath)
                            if (epubFile != null) {
                                val metaFromEpub = epubFile.metadata
                                if (metaFromEpub != null) {
                                    // Only these five fields are copied from the EPUB metadata
                                    // into the BookMetadata.
                                    metadata = BookMetadata(
                                        title = metaFromEpub.title,
                                        author = metaFromEpub.author,
                                        coverImagePath = metaFromEpub.coverImagePath,
                                        description = metaFromEpub.description,
                                        version = metaFromEpub.version
                                    )
                                }
                            }
                        } catch (_: Exception) {
                            // Ignored: the book is added with metadata = null
                        }
                    }

                    if (bookType == BookType.TXT) {
                        // TXT handling
                        val title = file.nameWithoutExtension
                        // TXT books get only a title, and the other BookMetadata fields keep their
                        // constructor defaults.
                        metadata = BookMetadata(
                            title = title
                        )
                    }

                    val bookFile2 = BookFile(
                        name = fileName,
                        path = file.absolutePath,
                        size = file.length(),
                        lastModified = file.lastModified(),
                        type = bookType,
                        metadata = metadata
                    )

                    result.add(bookFile2)

                    // Spreads 65 points across the files. With 4 files, index 0 gives 30 + 65/4 =
                    // 46 and index 3 gives 30 + 260/4 = 95. Integer division rounds down, and
                    // coerceAtLeast keeps the divisor at least 1.
                    val stepProgress =
                        30 + (index + 1) * 65 / files.size.coerceAtLeast(1)

                    // totalBooks here counts the books added so far, while the 30 update reported
                    // the number of candidate files.
                    progress.invoke(
                        LayoutBounds(
                            stepName = "扫描中",
                            progress = stepProgress,
                            totalBooks = result.size
                        )
                    )
            }

        } catch (e: Exception) {
            val path = this.root.absolutePath
        }

        progress.invoke(
            LayoutBounds(
                stepName = "整理书架",
                progress = 96,
                totalBooks = result.size
            )
        )

        // Sorts newest file first into a new list, leaving result as it was.
        return result.sortedByDescending { it.lastModified }
    }

    companion object {
        fun collectBookFiles(
            destination: MutableList<File>,
            rootDir: File
        ) {
            // A missing or unreadable directory, or a null result from listFiles, adds nothing
            // instead of failing.
            if (!rootDir.exists() || !rootDir.canRead()) return

            val children = rootDir.listFiles() ?: return

            // Each subdirectory is searched depth-first as it is met, so files come in listFiles
            // order, one directory at a time.
            for (child in children) {
                if (child.isDirectory) {
                    collectBookFiles(destination, child)
                } else {
                    val name = child.name
                    if (name.endsWith(".epub") || name.endsWith(".txt")) {
                        destination.add(child)
                    }
                }
            }
        }
    }
}
