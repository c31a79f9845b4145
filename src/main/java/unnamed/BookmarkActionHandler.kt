/*
 * Handles a bookmark picked in the reader menu dialog; the action code chosen at construction
 * decides what happens. Code 0 deletes the bookmark from two preference files, reloads the
 * dialog's list and fires the table-of-contents callback. Any other code passes the bookmark's
 * locator to the dialog's callback and closes the dialog.
 */
package unnamed

class BookmarkActionHandler(
    val dialog: ReaderMenuDialog,
    val action: Int
) : (BookmarkItem) -> Unit {

    override fun invoke(bookmark: BookmarkItem) {
        when (action) {
            0 -> {
                // Removing a bookmark is best effort; failures are ignored
                try {
                    val prefs = dialog.requireContext().getSharedPreferences("reader_settings", 0)
                    val readingProgressPrefs = dialog.requireContext().getSharedPreferences("reading_progress", 0)
                    val editor = prefs.edit()
                    val progressEditor = readingProgressPrefs.edit()
                    // The set is copied into a mutable set because the set returned by
                    // getStringSet must not be changed in place; the key is per book, "bookmarks_"
                    // plus the book id.
                    val set = prefs.getStringSet("bookmarks_" + dialog.bookId, emptySet())?.toMutableSet()
                    set?.remove(bookmark.id)
                    // Removing the last id drops the key entirely instead of storing an empty set.
                    if (set == null || set.isEmpty()) {
                        editor.remove("bookmarks_" + dialog.bookId)
                    } else {
                        editor.putStringSet("bookmarks_" + dialog.bookId, set)
                    }
                    editor.apply()
                    val id = bookmark.id
                    // Each bookmark's details sit under its id plus a suffix, so id "b1" gives
                    // keys such as "b1_locator" and "b1_title"; all five are cleared.
                    progressEditor.remove(id + "_locator")
                    progressEditor.remove(id + "_preview")
                    progressEditor.remove(id + "_created_time")
                    progressEditor.remove(id + "_title")
                    progressEditor.remove(id + "_author")
                    progressEditor.apply()
                    // The reload comes after both apply calls, so it reads the set without the
                    // removed id.
                    dialog.loadBookmarks()
                    dialog.onTocChangedCallback?.invoke()
                } catch (e: Exception) {
                }
            }
            else -> {
                // Jumping to a bookmark is best effort; failures are ignored
                try {
                    // The locator is handed over before dismiss, while the dialog and its callback
                    // are still in place.
                    dialog.onThemeSelectedCallback?.invoke(bookmark.locator)
                    dialog.dismiss()
                } catch (e: Exception) {
                }
            }
        }
    }
}
