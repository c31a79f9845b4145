/*
 * Filters the repository's books by a free-text query, ignoring case. The book list is loaded on
 * the IO dispatcher. Each book is then tested against the trimmed, lowercased query in this order:
 * title, author, publisher, summary, and finally a search key that the repository caches per
 * title. Matching books keep their load order, and any exception returns an empty list.
 */
package unnamed

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookSearchTask(
    private val query: String,
    private val repository: BookRepository,
) {
    suspend fun run(): List<BookItem> {
        try {
            // A blank query, such as "  ", returns no books and skips loading.
            if (query.isBlank()) {
                return emptyList()
            }
            val books = withContext(Dispatchers.IO) { BookListLoader(false, repository).load() }
            // For example, the query " Dune " becomes the needle "dune", which matches the title
            // "DUNE Messiah".
            val needle = query.trim().toLowerCase(Locale.ROOT)
            val result = ArrayList<BookItem>()
            for (book in books) {
                val title = book.title
                val lowerTitle = title.toLowerCase(Locale.ROOT)
                var matched = lowerTitle.contains(needle)
                if (!matched) {
                    val author = book.author
                    if (author != null) {
                        if (author.toLowerCase(Locale.ROOT).contains(needle)) {
                            matched = true
                        }
                    }
                }
                if (!matched) {
                    val publisher = book.publisher
                    if (publisher != null) {
                        if (publisher.toLowerCase(Locale.ROOT).contains(needle)) {
                            matched = true
                        }
                    }
                }
                if (!matched) {
                    val summary = book.summary
                    if (summary != null) {
                        if (summary.toLowerCase(Locale.ROOT).contains(needle)) {
                            matched = true
                        }
                    }
                }
                if (!matched) {
                    // Falls back to the cached search key derived from the title.
                    matched = try {
                        // The key is computed once per title and kept in the cache. A failure here
                        // rejects only this book and does not end the search.
                        val key = repository.cache.getOrPut(title) { BookRepository.loadSearchKey(title) }
                        key.contains(needle.toLowerCase(Locale.ROOT))
                    } catch (ignored: Exception) {
                        false
                    }
                }
                if (matched) {
                    result.add(book)
                }
            }
            result.size
            return result
        } catch (e: Exception) {
            return emptyList()
        }
    }
}
