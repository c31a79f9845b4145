/*
 * Calls put with defaultIndex and true, then loads the book, both on the IO dispatcher.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ReadiumEpubReaderActivity.openBook(filePath: String) {
    try {
        withContext(Dispatchers.IO) {
            val resourceId = defaultIndex
            put(resourceId, true)
            loadBook(filePath)
        }
    } catch (error: Exception) {
        // Any exception from that work invokes finishAction, if set, on the main thread.
        withContext(Dispatchers.Main) {
            finishAction?.invoke()
        }
    }
}
