package unnamed

import com.elremex.wemedev.ui.BookSearchActivity
import com.teltavik.bailing.data.model.Book

/**
 * Callbacks of the book search screen:
 * 0 = category changed, 1 = book tapped, other = edit the book's category.
 */
class BookActionHandler(
    val activity: BookSearchActivity,
    val handlerId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p0: Any?) {
        when (handlerId) {
            0 -> {
                val newCategory = p0 as String
                val query = activity.searchInput.text?.toString()?.trim() ?: ""
                // With a blank query no search runs.
                if (query.isNotEmpty()) {
                    activity.performSearch(false, true, query)
                }
            }

            1 -> {
                val book: Book = p0 as Book
                val isEpub = book.filePath.endsWith(".epub", ignoreCase = true)
                val path = book.filePath
                val title = book.title
                if (isEpub) {
                    activity.openBook(path, title)
                } else {
                    // Files that are neither .epub nor .txt open directly without conversion.
                    activity.openBook(path, title)
                }
            }

            else -> {
                val book: Book = p0 as Book
                // Any exception while showing the dialog is swallowed, so the tap then does
                // nothing.
                try {
                    val dialog = EditCategoryDialogFragment()
                    dialog.book = book
                    // The chosen category is saved, then handler id 0 reruns the current search.
                    dialog.onCategorySelected = { category ->
                        BookFileStore.updateCategory(activity, book.filePath, category)
                        BookActionHandler(activity, 0).invoke(category)
                    }
                    dialog.show(activity.supportFragmentManager, "CategoryEditDialog")
                } catch (_: Exception) {
                }
            }
        }
    }
}
