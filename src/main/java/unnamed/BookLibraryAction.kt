/*
 * Routes two kinds of book library callbacks to the activity; the id fixed at construction picks
 * the branch on every call. Id 0 handles a tap on a book. The tap is ignored while a scan runs,
 * toggles the book's selection in selection mode, and otherwise opens an actions dialog whose
 * locked flag is read from shared preferences. Any other id treats the first argument as a
 * position and forwards it to the activity's item selection.
 */
package unnamed

import android.view.View
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile

class BookLibraryAction(
    @JvmField val activity: BookLibraryActivity,
    @JvmField val id: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val activity = this.activity
        when (id) {
            0 -> {
                val file = o as EpubFile
                val view = o1 as View
                if (!activity.isScanning) {
                    if (activity.selectionMode) {
                        activity.bookGridAdapter.toggleSelection(file)
                    } else {
                        file.name
                        val dialog = BookActionsDialogFragment()
                        try {
                            val bookName = file.name
                            var locked = false
                            try {
                                val preferences = activity.getSharedPreferences("book_locks", 0)
                                // The key is "lock_" plus the name's hashCode, so a name hashing
                                // to 42 reads "lock_42". A missing key reads as false.
                                locked = preferences.getBoolean("lock_" + bookName.hashCode(), false)
                            } catch (e: Exception) {
                            }
                            // Any failure while reading preferences leaves the dialog unlocked.
                            dialog.locked = locked
                        } catch (e: Exception) {
                            dialog.locked = false
                        }
                        dialog.dialogListener = ItemActionHandler(activity, file, dialog, 0)
                        dialog.show(activity.supportFragmentManager, "BookActionsDialog")
                    }
                }
                return Unit
            }
            else -> {
                val position = o as Int
                activity.onItemSelected(position)
                return Unit
            }
        }
    }
}
