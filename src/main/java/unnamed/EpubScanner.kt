/*
 * Collects EPUB files for the library, taking bundled books first and then several readable
 * storage folders, and reports progress as it goes. The found list, the seen-book keys and the
 * visited directories are shared across every step. Progress runs from 4 to 10 for bundled books
 * and from 10 to 95 across the folders. The returned list leaves out converted copies and is
 * sorted.
 */
package unnamed

import android.content.Context
import android.os.Environment

import com.teltavik.bailing.utils.EpubFile

import java.io.File

class EpubScanner(
    val progress:ProgressReporter,
    val parser:EpubScanner2,
    val context: Context, val recursive: Boolean,val checkHidden:Boolean,val followLinks:Boolean
){
    companion object {
        @JvmStatic
        fun addIfReadable(map: LinkedHashMap<String, File>, dir: File?) {
            if (dir != null && dir.exists() && dir.canRead()) {
                map.putIfAbsent(
                    try { dir.canonicalPath } catch (e: Exception) { dir.absolutePath },
                    dir
                )
            }
        }
    }
    suspend fun scan(): List<EpubFile> {
        val epubList = ArrayList<EpubFile>()
        val seenBooks = LinkedHashSet<String>()
        val visitedDirs = LinkedHashSet<String>()

        val scanProgress= ScanProgress()

        try {
            // ========== 内置书 ==========
            progress(LayoutBounds("扫描内置图书", 4, epubList.size))

                parser.deployDefaultBooks(parser, context, epubList, seenBooks, recursive,checkHidden,followLinks)

            progress(LayoutBounds("扫描内置图书", 10, epubList.size))

            // ========== 外部目录扫描 ==========
            val dirs = linkedMapOf<String, File>()
            addIfReadable(dirs, File(context.getExternalFilesDir(null), "WiFiBooks"))
            addIfReadable(dirs, context.getExternalFilesDir(null))
            addIfReadable(dirs, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
            addIfReadable(dirs, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
            addIfReadable(dirs, Environment.getExternalStorageDirectory())

            // Kept at 1 or more so the division below is never by zero when no folder is readable.
            val totalDirs = dirs.size.coerceAtLeast(1)
            dirs.values.forEachIndexed { index, dir ->
                val baseProgress = 10 + (index * 85 / totalDirs)
                val nextProgress = 10 + (((index + 1) * 85) / totalDirs)
                progress(LayoutBounds("扫描 EPUB", baseProgress, epubList.size, dir.absolutePath))

                // The directory count before this folder is handed to the callback together with
                // this folder's progress slice.
                val dirCountBefore = scanProgress.visited

                EpubScanner2.scanDirectoryRecursively(dir,epubList,seenBooks,visitedDirs,recursive,checkHidden, followLinks, scanProgress,

                    ScanProgressCallback(scanProgress,dirCountBefore,baseProgress,nextProgress,progress,0), 0, 5)

                progress(LayoutBounds("扫描 EPUB", nextProgress, epubList.size, dir.absolutePath))

            }
        }catch (ex:Exception){
            // 扫描出错时仍返回已找到的图书
        }
            // 排除转换目录中的文件
            val finalList = epubList.filterNot {
                // Backslashes are turned into slashes first, so the converted-folder check also
                // matches Windows-style separators.
                it.path.replace("\\", "/").contains("/files/converted/")
            }.sortedWith(SortComparator(9))

            return finalList

    }
}
