/*
 * Handles a dialog click in one of two ways, picked by mode. In mode 0, install is a
 * BookLibraryActivity and index holds the selected EpubFile entries. The listener deletes their
 * files, removes them from the activity's book lists, saves the cache and redraws the current
 * category. In any other mode, install is a BookActionsDialogFragment and index holds menu
 * entries, and the clicked entry's action goes to the fragment's listener.
 */
package unnamed

import android.content.DialogInterface
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R
import java.io.File

/**
 * Book dialog click listener
 */
class BookDialogClickListener(
    private val install: Any,
    private val index: List<*>,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, witch: Int) {
        when (mode) {
            0 -> {
                val activity = install as BookLibraryActivity
                // 删除选中书籍的本地文件
                val toRemovePaths = ArrayList<String>(index.size)
                for (b in index) toRemovePaths.add((b as EpubFile).path)
                // Paths go into a set so each filterNot lookup below is a hash check, and
                // duplicate selections collapse to one path.
                val removedPaths = toRemovePaths.toHashSet()

                for (item in index) {
                    val file = item as EpubFile
                    // A failure on one file is caught, so the remaining files are still deleted
                    // and the lists are still updated.
                    try {
                        val target = File(file.path)
                        if (target.exists()) {
                            target.delete()
                        }
                    } catch (e: Exception) {
                        file.name
                    }
                }
                // Filtering goes by path, not by object, so every copy of a removed book leaves
                // both lists, even one whose file no longer existed.
                activity.allBooks = activity.allBooks.filterNot { removedPaths.contains(it.path) }
                activity.filteredBooks = activity.filteredBooks.filterNot { removedPaths.contains(it.path) }
                if (activity.newBookPaths.isNotEmpty() && removedPaths.isNotEmpty()) {
                    activity.newBookPaths = (activity.newBookPaths - removedPaths)
                }

                // The cache is saved from the already-filtered allBooks, so this must come after
                // the filtering above.
                activity.saveBookCache(activity.allBooks)
                activity.exitSelectionMode()
                // 刷新当前分类视图
                if (activity.currentCategory == activity.getString(R.string.category_all)) {
                    activity.filterExistingBooks(activity.allBooks)
                } else {
                    activity.applyCategory(activity.currentCategory)
                }
                activity.refreshCategoryDialog()
            }
            else -> {
                val listener = (install as BookActionsDialogFragment).dialogListener
                // witch is the clicked position, so index must list the entries in the dialog's
                // order; a null listener means nothing happens.
                listener?.invoke((index[witch] as MenuEntry).action)
            }
        }
    }
}
