/*
 * Loads books on the IO dispatcher through BookmarkLoader and applies them on Main through
 * ApplyBooksBlock. Any Exception is printed and shown on Main through ShowErrorLambda, and
 * refreshing is cleared in every outcome.
 */
package unnamed

import com.elremex.wemedev.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadBooksCoroutine4(activity: MainActivity, forceRefresh: Boolean) {
    try {
        val books = withContext(Dispatchers.IO) {
            BookmarkLoader(activity, forceRefresh)()
        }

        withContext(Dispatchers.Main) {
            ApplyBooksBlock(activity, books)()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            ShowErrorLambda(activity, e)()
        }
    } finally {
        activity.refreshing = false
    }
}
