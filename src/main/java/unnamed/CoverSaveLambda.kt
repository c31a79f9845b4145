/*
 * Fetches a book's cover bitmap with AudioHolder.loadBitmap, saves it as a PNG in the app's covers
 * directory, and records that path with BookOps.updateCoverPath. It then switches to the main
 * dispatcher to put the bitmap on coverView. A failed load or a null bitmap shows
 * PlaceholderCoverLambda instead, and any exception thrown along the way shows
 * CoverPlaceholderSetter.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 类型：协程挂起 Lambda
 *
 * 功能：
 * - 加载封面图片，保存到本地文件并记录封面路径
 * - 之后切回主线程设置封面
 *
 * 实现要点：
 * - 确保 covers 目录存在
 * - 使用 PNG 品质 90 写入并刷新输出流
 * - 保存后调用 BookOps.updateCoverPath 记录路径，保存失败时忽略
 * - 加载不成功或没有图片时切回主线程执行 PlaceholderCoverLambda
 * - 出现异常时切回主线程执行 CoverPlaceholderSetter
 */
suspend fun saveCover(book: BookItem, context: Context, coverView: ImageView) {
    val bookId = book.bookId
    try {
        val result = AudioHolder.loadBitmap(book.coverUrl)
        if (result.isSuccess) {
            val bitmap = result.bitmap
            if (bitmap != null) {
                val directory = File(context.filesDir, "covers")
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                // The name depends only on the hash of bookId, so saving the same book again
                // overwrites its earlier file.
                val file = File(directory, "cover_" + bookId.hashCode() + ".png")
                try {
                    FileOutputStream(file).use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
                        outputStream.flush()
                    }
                    // This runs only when the write finished without throwing. A write error skips
                    // the path record, but the loaded bitmap is still shown below.
                    BookOps.updateCoverPath(context, bookId, file.absolutePath)
                } catch (e: Exception) {
                    e.message
                }
                withContext(Dispatchers.Main, BitmapSetLambda(coverView, result))
            } else {
                withContext(Dispatchers.Main, PlaceholderCoverLambda(coverView))
            }
        } else {
            withContext(Dispatchers.Main, PlaceholderCoverLambda(coverView))
        }
    } catch (e4: Exception) {
        withContext(Dispatchers.Main, CoverPlaceholderSetter(coverView))
    }
}
