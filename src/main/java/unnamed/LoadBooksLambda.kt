/*
 * Loads the book list on the IO dispatcher through the activity's repository, suspending the
 * caller until loading finishes and returning its result.
 */
package unnamed

import com.elremex.wemedev.ui.BookSearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadBooksLambda(private val activity: BookSearchActivity) {
    suspend operator fun invoke(): Any? {
        val bookRepository = activity.bookRepository
        return withContext(Dispatchers.IO, BookListLoader(false, bookRepository))
    }
}
