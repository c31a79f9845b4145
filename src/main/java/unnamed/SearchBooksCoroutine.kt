/*
 * Runs one book search: a non-immediate call first waits searchDelayMs, and any call quits if the
 * trimmed input no longer equals query. The search runs on Dispatchers.IO, and the loading
 * indicator is shown, then hidden in finally, only for immediate calls.
 */
package unnamed

import com.elremex.wemedev.ui.BookSearchActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun BookSearchActivity.searchBooks(query: String, immediate: Boolean) {
    if (!immediate) {
        delay(searchDelayMs)
    }

    // Drop the search if the input changed while waiting.
    val currentQuery = searchInput.text?.toString()?.trim()
    if (query != currentQuery) {
        return
    }

    if (immediate) {
        setLoading(true)
    }

    try {
        val results = withContext(Dispatchers.IO) {
            findMatchingBooks(query)
        }

        if (results.isNotEmpty()) {
            showResults(results)
        } else {
            showNoResults()
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of showing no results.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        showNoResults()
    } finally {
        if (immediate) {
            setLoading(false)
        }
    }
}
