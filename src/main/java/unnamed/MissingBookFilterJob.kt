/*
 * Collects the book paths that have no cached EPUB and, if any remain, enqueues them in one batch
 * on the main thread; with none missing it does nothing.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MissingBookFilterJob(
    val bookPaths: List<String>,
    val activity: BookLibraryActivity
) {
    suspend fun run() {
        val missing = ArrayList<String>()
        for (path in bookPaths) {
            if (EpubConverter.findCachedEpub(activity, path) == null) {
                missing.add(path)
            }
        }
        if (missing.isEmpty()) return

        withContext(Dispatchers.Main) {
            EnqueueTxtBatchLambda(activity, missing).enqueue()
        }
    }
}
