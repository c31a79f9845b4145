/*
 * Copies bundled EPUB assets into app storage and walks directories for EPUB files. Each book
 * becomes an EpubFile whose metadata comes from parsing the archive's OPF package document.
 * readEpubMetadata is the shared core: it finds the OPF through META-INF/container.xml, then calls
 * extractTitle, findCoverPath and detectEpubVersion depending on two flags. deployDefaultBooks and
 * scanDirectoryRecursively both map three skip flags onto those flags the same way. Both append to
 * caller-owned lists and path sets, which also drop duplicates across calls. Most errors are
 * caught and swallowed, so failures show up as null metadata or missing entries.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.utils.EpubFileMetadata
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

object EpubScanner2 {

    /**
     * Matching is by suffix and case-sensitive, so "book.Epub" is not treated as an EPUB.
     */
    val EPUB_EXTENSIONS = listOf(".epub", ".EPUB")

    /**
     * Each asset is copied into filesDir/books, read, and added to books and processedPaths; a
     * full read also caches a JPEG cover and broadcasts it. The "deployed_default_books" flag is
     * read before the loop and written after it, so on later calls a missing copy is treated as
     * removed and not restored, whatever the earlier outcome. A failure for one book is caught
     * inside the loop, so the other assets still deploy.
     */
    fun deployDefaultBooks(
        bookManager: EpubScanner2,
        database: Context,
        books: ArrayList<EpubFile>,
        processedPaths: LinkedHashSet<String>,
        skipCoverExtraction: Boolean,
        skipMetadata: Boolean,
        skipTitleOnly: Boolean
    ) {
        try {
            val defaultBooks = listOf(
                "books/default_book.epub",
            )

            defaultBooks.toString()

            val prefs = database.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            val isBooksDeployed = prefs.getBoolean("deployed_default_books", false)

            for (assetPath in defaultBooks) {
                try {
                    // Opening and closing only checks that the asset exists; a missing asset
                    // throws here and is skipped before anything is created.
                    database.assets.open(assetPath).close()
                    val fileName = File(assetPath).name
                    val booksDir = File(database.filesDir, "books")

                    booksDir.absolutePath

                    if (!booksDir.exists()) {
                        booksDir.mkdirs()
                        booksDir.absolutePath
                    }

                    val destFile = File(booksDir, fileName)
                    val destPath = destFile.absolutePath

                    if (processedPaths.contains(destPath)) {
                        continue
                    }

                    // An existing copy is reused as is and never overwritten.
                    if (!destFile.exists()) {
                        // Once deployed, a book the user removed is not copied again
                        if (isBooksDeployed) {
                            continue
                        }
                        try {
                            database.assets.open(assetPath).use { input ->
                                FileOutputStream(destFile).use { output ->
                                    input.copyTo(output)
                                }
                            }
                        } catch (e: Exception) {
                            // Deleting keeps a truncated file from passing as a finished book next
                            // time; rethrowing sends the error to the per-book catch, so this book
                            // is not listed.
                            destFile.delete()
                            throw e
                        }
                    }

                    // skipCoverExtraction wins and gives no metadata; skipMetadata reads the title
                    // only; skipTitleOnly reads title, creator and description; with no flag set,
                    // cover path and version are added.
                    val metadata = when {
                        skipCoverExtraction -> null
                        skipMetadata -> readEpubMetadata(true, false, destPath)
                        skipTitleOnly -> readEpubMetadata(false, true, destPath)
                        else -> readEpubMetadata(false, false, destPath)
                    }

                    books.add(EpubFile(fileName, destPath, destFile.length(), destFile.lastModified(), metadata))
                    processedPaths.add(destPath)

                    if (!skipCoverExtraction && !skipMetadata && !skipTitleOnly) {
                        val coverResult = CoverExtractor.extractCover(destPath)
                        if (coverResult.isSuccess && coverResult.bitmap != null) {
                            try {
                                val cacheDir = File(database.cacheDir, "epub_covers")
                                if (!cacheDir.exists()) cacheDir.mkdirs()

                                // The String.hashCode of the file name means the same book always
                                // maps to, and overwrites, the same cache file.
                                val cacheFile = File(cacheDir, "${fileName.hashCode()}.jpg")
                                FileOutputStream(cacheFile).use { out ->
                                    coverResult.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                                    out.flush()
                                }

                                val coverPath = cacheFile.absolutePath
                                // The stored path and the broadcast use the same file name and
                                // path, so a receiver and a later lookup by name see the same
                                // file.
                                BookCoverStore.saveCoverPath(database, fileName, coverPath)

                                cacheFile.absolutePath
                                val broadcastIntent = Intent("com.elremex.wemedev.COVER_UPDATED").apply {
                                    putExtra("book_name", fileName)
                                    putExtra("cover_path", cacheFile.absolutePath)
                                }
                                database.sendBroadcast(broadcastIntent)
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            books.size

            if (!isBooksDeployed) {
                prefs.edit().putBoolean("deployed_default_books", true).apply()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Plain substring checks in a fixed order: any epub: token gives "EPUB 3.0", otherwise any dc:
     * element gives "EPUB 2.0", and every other case returns the basic label. An OPF with both
     * dc:title and epub:type reports "EPUB 3.0"; one with dc:title alone reports "EPUB 2.0". The
     * checks are case-sensitive.
     */
    fun detectEpubVersion(opfContent: String): String {
        return try {
            when {
                opfContent.contains("epub:type") ||
                        opfContent.contains("epub:prefix") ||
                        opfContent.contains(("epub:" + "role")) ||
                        opfContent.contains(("epub:" + "scheme")) ||
                        opfContent.contains(("epub:" + "vocabulary")) ||
                        opfContent.contains("epub:switch") ||
                        opfContent.contains("epub:trigger") ||
                        opfContent.contains(("epub:" + "media-overlay")) ||
                        opfContent.contains(("epub:" + "media-overlay-active-class")) ||
                        opfContent.contains(("epub:" + "media-overlay-playback-active-class")) ->
                    "EPUB 3.0"

                opfContent.contains(("dc:" + "identifier")) ||
                        opfContent.contains(("dc:" + "title")) ||
                        opfContent.contains(("dc:" + "creator")) ||
                        opfContent.contains(("dc:" + "language")) ||
                        opfContent.contains(("dc:" + "publisher")) ||
                        opfContent.contains(("dc:" + "date")) ||
                        opfContent.contains(("dc:" + "subject")) ||
                        opfContent.contains(("dc:" + "description")) ||
                        opfContent.contains(("dc:" + "rights")) ->
                    "EPUB 2.0"

                opfContent.contains(("<?" + "xml")) &&
                        opfContent.contains(("<" + "package")) &&
                        opfContent.contains(("<" + "metadata")) &&
                        opfContent.contains(("<" + "manifest")) ->
                    "基础EPUB"

                else ->
                    "基础EPUB"
            }
        } catch (e: Exception) {
            "基础EPUB"
        }
    }

    /**
     * Three patterns are tried in turn while the title is null or blank: dc:title, then title,
     * then a meta tag with name="title" before content. Each uses only its first match, trimmed,
     * and content holding a child tag does not match. "<dc:title> </dc:title><title>Book</title>"
     * gives "Book". The result is null if nothing matches, and blank if every match was blank.
     */
    fun extractTitle(opfContent: String): String? {
        var title: String? = null
        val dcTitleRegex = "<dc:title[^>]*>([^<]*)</dc:title>".toRegex()
        val dcTitleMatch = dcTitleRegex.find(opfContent)

        if (dcTitleMatch != null) {
            title = dcTitleMatch.groupValues[1].trim()
        }

        if (title?.isBlank() ?: true) {
            val titleRegex = "<title[^>]*>([^<]*)</title>".toRegex()
            val titleMatch = titleRegex.find(opfContent)

            if (titleMatch != null) {
                title = titleMatch.groupValues[1].trim()
            }
        }

        if (title?.isBlank() ?: true) {
            val metaTitleRegex = "<meta[^>]*name=\"title\"[^>]*content=\"([^\"]*?)\"[^>]*>".toRegex()
            val metaTitleMatch = metaTitleRegex.find(opfContent)

            if (metaTitleMatch != null) {
                title = metaTitleMatch.groupValues[1].trim()
            }
        }

        return title
    }

    /**
     * The result is the first candidate present in the archive: the href in a tag where id="cover"
     * comes before href, then the first item href containing "cover" in any case, then each jpg,
     * jpeg, png or gif item href in order. Only the first match of the first two patterns is
     * tried. The result is null when nothing exists or parsing throws.
     */
    fun findCoverPath(opfContent: String, opfDir: String, zipFile: ZipFile): String? {
        return try {
            val coverIdRegex = "id=\"cover\"[^>]*href=\"([^\"]*?)\"".toRegex()
            val coverIdMatch = coverIdRegex.find(opfContent)

            if (coverIdMatch != null) {
                val coverHref = coverIdMatch.groupValues[1]
                val fullCoverPath = resolveZipPath(coverHref, opfDir)

                if (zipFile.getEntry(fullCoverPath) != null) {
                    return fullCoverPath
                }
            }

            val coverItemRegex = "<\\w*:?item[^>]*href=[\"']([^\"']*cover[^\"']*)[\"']"
                .toRegex(RegexOption.IGNORE_CASE)
            val coverItemMatch = coverItemRegex.find(opfContent)

            if (coverItemMatch != null) {
                val coverHref = coverItemMatch.groupValues[1]
                val fullCoverPath = resolveZipPath(coverHref, opfDir)

                if (zipFile.getEntry(fullCoverPath) != null) {
                    return fullCoverPath
                }
            }

            val imageRegex = "<\\w*:?item[^>]*href=[\"']([^\"']*\\.(?:jpg|jpeg|png|gif))[\"']"
                .toRegex(RegexOption.IGNORE_CASE)
            val imageMatches = imageRegex.findAll(opfContent)

            for (match in imageMatches) {
                val imageHref = match.groupValues[1]
                val fullImagePath = resolveZipPath(imageHref, opfDir)

                if (zipFile.getEntry(fullImagePath) != null) {
                    return fullImagePath
                }
            }

            null
        } catch (e: Exception) {
            e.message
            null
        }
    }

    /**
     * A leading slash means the archive root. "images/c.jpg" with opfDir "OEBPS" gives
     * "OEBPS/images/c.jpg"; "/images/c.jpg" gives "images/c.jpg". Segments such as ../ are kept as
     * written.
     */
    fun resolveZipPath(href: String, opfDir: String): String {
        return when {
            href.startsWith("/") -> href.substring(1)
            opfDir.isEmpty() -> href
            else -> "$opfDir/$href"
        }
    }

    /**
     * container.xml gives the first rootfile full-path, with "OEBPS/content.opf" when none
     * matches; both files are read whole as UTF-8 text. skipCoverCheck returns after the title,
     * and skipFullCheck after title, creator and description. The result is null for an unreadable
     * ZIP, a missing entry or any exception, and finally closes the archive on every path, early
     * returns included.
     */
    fun readEpubMetadata(
        skipCoverCheck: Boolean,
        skipFullCheck: Boolean,
        filePath: String
    ): EpubFileMetadata? {
        var zipFile: ZipFile? = null
        return try {
            zipFile = ZipFile(filePath)

            val containerEntry = zipFile.getEntry("META-INF/container.xml")
            if (containerEntry == null) {
                return null
            }

            val containerContent = zipFile.getInputStream(containerEntry)
                .bufferedReader().use { it.readText() }

            val rootfileRegex = "<rootfile.*?full-path=\"([^\"]*?)\".*?>".toRegex()
            val rootfileMatch = rootfileRegex.find(containerContent)
            val opfPath = rootfileMatch?.groupValues?.get(1) ?: "OEBPS/content.opf"

            // "OEBPS/content.opf" gives "OEBPS"; "content.opf" gives "".
            val opfDir = opfPath.substringBeforeLast("/", "")

            val opfEntry = zipFile.getEntry(opfPath)
            if (opfEntry == null) {
                return null
            }

            val opfContent = zipFile.getInputStream(opfEntry)
                .bufferedReader().use { it.readText() }

            val title = extractTitle(opfContent)
            val safeTitle = title ?: "未知书名"

            if (skipCoverCheck) {
                return EpubFileMetadata(safeTitle, null, null, null, null)
            }

            val creatorRegex = "<dc:creator[^>]*>([^<]*)</dc:creator>".toRegex()
            val creatorMatch = creatorRegex.find(opfContent)
            val creator = creatorMatch?.groupValues?.get(1)?.trim()

            val descRegex = "<dc:description[^>]*>([^<]*)</dc:description>".toRegex()
            val descMatch = descRegex.find(opfContent)
            val desc = descMatch?.groupValues?.get(1)?.trim()

            if (skipFullCheck) {
                return EpubFileMetadata(safeTitle, creator, null, desc, null)
            }

            val coverPath = findCoverPath(opfContent, opfDir, zipFile)

            val epubVersion = detectEpubVersion(opfContent)

            EpubFileMetadata(safeTitle, creator, coverPath, desc, epubVersion)
        } catch (e: Exception) {
            e.message
            null
        } finally {
            zipFile?.close()
        }
    }

    fun isEpubFileName(filename: String): Boolean {
        return EPUB_EXTENSIONS.any { filename.endsWith(it) }
    }

    /**
     * The scan passes a bare directory name. Case-sensitive substring checks skip any name
     * containing a listed word, such as "my_data", and any name starting with a dot.
     */
    fun isSkippedDirectory(path: String): Boolean {
        val skippedDirs = listOf(
            "Android",
            "DCIM",
            "Pictures",
            "Music",
            "Movies",
            "Videos",
            "system",
            "proc",
            "sys",
            "dev",
            "data",
            "cache",
            "tmp",
            ".android",
            ".thumbnails",
            ".trash",
            ".recycle"
        )

        return skippedDirs.any { path.contains(it) } || path.startsWith(".")
    }

    /**
     * The result is null if the file is missing, lacks an EPUB suffix, or anything throws;
     * otherwise it holds a full metadata read, which may itself be null.
     */
    fun buildEpubFile(filePath: String): EpubFile? {
        return try {
            val file = File(filePath)
            if (!file.exists()) return null

            val fileName = file.name
            if (!isEpubFileName(fileName)) return null

            val metadata = readEpubMetadata(false, false, file.absolutePath)

            EpubFile(
                name = file.name,
                path = file.absolutePath,
                size = file.length(),
                lastModified = file.lastModified(),
                metadata = metadata
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The walk is depth-first. filePaths drops files already seen by absolute path, and
     * processedDirs visits each directory once by canonical path, so a link back to an ancestor
     * does not loop. scanCount and results are shared by every recursive call, so progress counts
     * span the whole walk. Metadata follows the same flag mapping as deployDefaultBooks.
     */
    fun scanDirectoryRecursively(
        directory: File,
        results: ArrayList<EpubFile>,
        filePaths: LinkedHashSet<String>,
        processedDirs: LinkedHashSet<String>,
        skipCoverExtraction: Boolean,
        skipMetadata: Boolean,
        skipTitleOnly: Boolean,
        scanCount: ScanProgress,
        onProgress: ((String, Int) -> Unit)?,
        currentDepth: Int,
        maxDepth: Int
    ) {
        try {
            if (!directory.exists() || !directory.canRead()) {
                return
            }

            // A directory at exactly maxDepth is still listed: with currentDepth 0 and maxDepth 2,
            // three levels are scanned.
            if (currentDepth > maxDepth) {
                directory.absolutePath
                return
            }

            // If canonicalPath throws, the absolute path becomes the visit key instead.
            val dirCanonicalPath = try {
                directory.canonicalPath
            } catch (e: Exception) {
                directory.absolutePath
            }
            if (!processedDirs.add(dirCanonicalPath)) {
                return
            }

            scanCount.visited++

            if (scanCount.visited % 18 == 0) {
                scanCount.reports++
                onProgress?.invoke(directory.absolutePath, results.size)
            }

            // listFiles gives null on an I/O error; this ends the call quietly.
            val files = directory.listFiles() ?: return

            for (file in files) {
                when {
                    file.isFile -> {
                        val fileName = file.name
                        if (!isEpubFileName(fileName)) {
                            continue
                        }
                        val filePath = file.absolutePath
                        // The path is recorded before reading, so a file whose read fails is not
                        // retried later in the walk.
                        if (filePath in filePaths) {
                            continue
                        }
                        filePaths.add(filePath)
                        val metadata = when {
                            skipCoverExtraction -> null
                            skipMetadata -> readEpubMetadata(true, false, filePath)
                            skipTitleOnly -> readEpubMetadata(false, true, filePath)
                            else -> readEpubMetadata(false, false, filePath)
                        }

                        val epubFile = EpubFile(
                            name = file.name,
                            path = filePath,
                            size = file.length(),
                            lastModified = file.lastModified(),
                            metadata = metadata
                        )

                        results.add(epubFile)

                        // results.size includes earlier directories, so reports fire at the 8th,
                        // 16th, 24th book overall.
                        if (results.size % 8 == 0) {
                            scanCount.reports++
                            onProgress?.invoke(
                                file.parent ?: directory.absolutePath,
                                results.size
                            )
                        }

                        if (!skipCoverExtraction && metadata != null) {
                            metadata.title
                        }
                    }

                    file.isDirectory -> {
                        val dirName = file.name
                        if (isSkippedDirectory(dirName)) {
                            continue
                        }

                        scanDirectoryRecursively(
                            file,
                            results,
                            filePaths,
                            processedDirs,
                            skipCoverExtraction,
                            skipMetadata,
                            skipTitleOnly,
                            scanCount,
                            onProgress,
                            currentDepth + 1,
                            maxDepth
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // An exception skips this directory's remaining entries, but the caller's loop over
            // siblings continues.
            directory.absolutePath
        }
    }
}
