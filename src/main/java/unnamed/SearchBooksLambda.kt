/*
 * Runs the activity's repository search for the query on the IO dispatcher, suspending the caller
 * until the result comes back.
 */
package unnamed

import com.elremex.wemedev.ui.BookSearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchBooksLambda
    (
    private val activity: BookSearchActivity,
    private val query: String
) {
    suspend operator fun invoke(): Any? {
        val bookRepository = activity.bookRepository
        return withContext(Dispatchers.IO) {
            bookRepository.searchBooks(query)
        }
    }
}
