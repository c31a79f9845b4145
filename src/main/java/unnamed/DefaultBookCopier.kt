/*
 * On the IO dispatcher, makes sure a bundled EPUB exists in the app's private books folder,
 * copying it from assets if it is absent. Returns the file's absolute path, or null when the copy
 * or another file step fails.
 */
package unnamed

import com.elremex.wemedev.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class DefaultBookCopier(private val activity: MainActivity) {
    suspend fun copyDefaultBook(): String? = withContext(Dispatchers.IO) {
        try {
            val booksDir = File(activity.filesDir, "books")
            if (!booksDir.exists()) {
                booksDir.mkdirs()
            }

            val defaultBookFile = File(booksDir, "default_book.epub")

            // 默认书籍不存在时，从assets复制默认书籍到应用私有目录
            if (!defaultBookFile.exists()) {
                try {
                    // If the copy fails, the partly written file is deleted, so the next call
                    // copies it again rather than returning a truncated book.
                    activity.assets.open("books/default_book.epub").use { inputStream ->
                        FileOutputStream(defaultBookFile).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                    defaultBookFile.delete()
                    return@withContext null
                }
            }
            // 确保文件存在后再返回路径
            if (defaultBookFile.exists()) {
                defaultBookFile.absolutePath
            } else {
                null
            }
        } catch (e: Exception) {
            // Errors outside the copy also give null, so nothing is thrown to the caller.
            e.message
            null
        }
    }
}
