package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.data.model.Book

/** Saves the category picked in the edit-category dialog and shows the library with it (kind 0). */
class BookCategoryCallback(
    private val kind: Int,
    private val book: Book,
    private val activity: BookLibraryActivity
) : (String) -> Unit {
    override fun invoke(category: String) {
        CustomCategoryStore.updateCategory(activity, book.filePath, category)
        activity.refreshCategoryDialog()
        activity.applyCategory(activity.currentCategory)
    }
}
