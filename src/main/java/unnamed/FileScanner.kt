/*
 * Finds .txt files by a recursive walk from several storage roots, capped by depth and by total
 * count. scanTxtFiles shares one result list, visited set and ScanProgress across all roots and
 * sorts once at the end, while scanDirectory adds matches and calls onProgress every 20 folders
 * and every 10 files.
 */
package unnamed

import android.content.Context
import android.os.Environment
import java.io.File

object FileScanner {
    @JvmField
    val extensions = listOf(".txt", ".TXT")

    @JvmStatic
    fun scanDirectory(
        dir: File,
        files: ArrayList<TxtFile>,
        visited: HashSet<String>,
        state: ScanProgress,
        depth: Int,
        onProgress: (String, Int) -> Unit
    ) {
        // Depth 6 is still listed, so folders up to six levels below a root are read.
        if (depth > maxDepth) return
        if (files.size >= maxFiles) return

        val dirPath = try { dir.canonicalPath } catch (_: Exception) { dir.absolutePath }
        // Canonical paths merge symlinks and overlapping roots, so no folder is listed twice.
        if (!visited.add(dirPath)) return

        // The count spans all roots, so every 20th folder visited overall triggers a report.
        state.visited++

        if (state.visited % 20 == 0) {
            state.reports++
            onProgress(dir.absolutePath, files.size)
        }

        val children = dir.listFiles() ?: return

        for (child in children) {
            if (files.size >= maxFiles) return

            if (child.isDirectory) {
                val lowerName = child.name.lowercase()
                // System, hidden, data and cache folders are not scanned
                if (lowerName == "android" || lowerName.startsWith(".") ||
                    lowerName == "data" || lowerName == "cache") continue
                scanDirectory(child, files, visited, state, depth + 1, onProgress)
            } else if (extensions.any { child.name.endsWith(it) }) {
                // Suffix matching is case-sensitive, so a name like a.Txt is skipped.
                files.add(
                    TxtFile(
                        name = child.name,
                        path = child.absolutePath,
                        size = child.length(),
                        lastModified = child.lastModified()
                    )
                )
                // Reports at 10, 20, 30 and so on files, naming the folder of the file just found.
                if (files.size % 10 == 0) {
                    state.reports++
                    val parent = child.parent ?: dir.absolutePath
                    onProgress(parent, files.size)
                }
            }
        }
    }

    /** Finds the TXT books in the folders that the EPUB scan also looks in, sorted by name. */
    @JvmStatic
    fun scanTxtFiles(context: Context, onProgress: (String, Int) -> Unit): List<TxtFile> {
        // Roots are walked in this order; with the shared visited set, a folder already seen under
        // WiFiBooks is skipped when the whole storage root reaches it.
        val roots = linkedMapOf<String, File>()
        EpubScanner.addIfReadable(roots, File(context.getExternalFilesDir(null), "WiFiBooks"))
        EpubScanner.addIfReadable(roots, context.getExternalFilesDir(null))
        EpubScanner.addIfReadable(roots, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
        EpubScanner.addIfReadable(roots, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
        EpubScanner.addIfReadable(roots, Environment.getExternalStorageDirectory())
        val files = ArrayList<TxtFile>()
        val visited = HashSet<String>()
        val state = ScanProgress()
        roots.values.forEach { scanDirectory(it, files, visited, state, 0, onProgress) }
        // The cap applies before sorting, so it keeps the files found first.
        return files.sortedWith(SortComparator(23))
    }

    const val maxFiles = 20000
    const val maxDepth = 6
}
