package unnamed

import android.content.Intent
import android.view.View
import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.ui.WifiTransferActivity
import com.elremex.wemedev.utils.EpubFile
import com.teltavik.bailing.R

/**
 * type picks the action: 0 leaves selection mode, 1 asks to delete the selected books, 2 opens
 * Wi-Fi transfer, and any other value opens the library menu.
 */
class BookLibraryClickListener(val activity: BookLibraryActivity, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                activity.exitSelectionMode()
            }
            1 -> {
                val paths = activity.bookGridAdapter.getSelectedPaths()
                // Only selected paths that are still in the adapter's list count, so stale
                // selections never reach the delete dialog.
                val books: List<EpubFile> =
                    if (paths.isEmpty()) emptyList()
                    else activity.bookGridAdapter.epubFiles.filter { it.path in paths }
                // If nothing matches, no dialog is shown and the click does nothing.
                if (books.isNotEmpty()) {
                    // The message shows the number of matched books, which can be lower than the
                    // number of selected paths.
                    activity.createStyledDialog().setTitle(activity.getString(R.string.delete_selected_title)).setMessage(activity.getString(R.string.delete_selected_message, books.size)).setPositiveButton(activity.getString(R.string.delete), BookDialogClickListener(activity, books, 0)).setNegativeButton(activity.getString(R.string.cancel), null as android.content.DialogInterface.OnClickListener?).show()
                }
            }
            2 -> {
                // If the launch fails, the exception is swallowed and the click has no visible
                // effect.
                try {
                    val intent = Intent(activity, WifiTransferActivity::class.java)
                    activity.wifiTransferLauncher.launch(intent)
                }
                catch (e: Exception) {
                }
            }
            else -> {
                try {
                    // In compact mode the category and pending options are hidden
                    val showCompactMode = activity.getReadOnlyMode()
                    // In compact mode the category callback and the three pending options are
                    // null, while the arrange and sort options are always set.
                    val callback = if (showCompactMode) null else BookFileCallback(activity, 3)
                    val pendingArrangeCallback = BookFileCallback(activity, 4)
                    val pendingOptionX = if (showCompactMode) null else BookLibraryAction2(activity, 0)
                    val pendingOptionY = if (showCompactMode) null else BookLibraryAction2(activity, 1)
                    val pendingOptionZ = if (showCompactMode) null else BookLibraryAction2(activity, 2)
                    val sortOptionA = BookLibraryAction2(activity, 3)
                    val sortOptionB = BookLibraryAction2(activity, 4)
                    val selectedCategory = activity.getCurrentCategory()
                    val columnCount = activity.getColumnCount()
                    val dialog = BookLibraryMenuDialogFragment().apply {
                        setSelectedCategory(selectedCategory)
                        setColumnCount(columnCount)
                        setOnCategorySelected(callback)
                        setOnArrangeSelected(pendingArrangeCallback)
                        setPendingOptionX(pendingOptionX)
                        setPendingOptionY(pendingOptionY)
                        setPendingOptionZ(pendingOptionZ)
                        setSortOptionA(sortOptionA)
                        setSortOptionB(sortOptionB)
                        setCompactMode(showCompactMode)
                    }
                    dialog.show(activity.supportFragmentManager, "BookLibraryMenuDialog")
                    // Category counts are passed only after show() has been called on the dialog.
                    dialog.setCategoryCounts(activity.getCategoryCounts(), activity.getAvailableCategories())
                    // Opening the menu clears the new-book markers.
                    activity.setNewBookPaths(emptySet())
                }
                catch (e: Exception) {
                }
            }
        }
    }
}
