/*
 * Handles clicks on the book library screen, and the type given at construction picks the action.
 * For a delete request, it collects the selected books from the grid adapter and shows a
 * confirmation dialog whose confirm button runs BookDialogClickListener. For the menu, it builds a
 * BookLibraryMenuDialogFragment, wires its callbacks back to the activity through BookFileCallback
 * and LibraryMenuAction tags, shows it, and then fills in the category counts.
 */
package unnamed

import android.view.View
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.utils.EpubFile
import com.teltavik.bailing.R

/**
 * type picks the action: 0 leaves selection mode, 1 asks to delete the selected books, and any
 * other value opens the library menu.
 */
class BookLibraryClickListener(val activity: BookLibraryActivity, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                activity.exitSelectionMode()
            }
            1 -> {
                // Books come from the adapter's epubFiles in adapter order, and a selected path
                // with no matching file is skipped, so the count shown can be smaller than the
                // selection.
                val paths = activity.bookGridAdapter.selectedPaths
                val books: List<EpubFile> =
                    if (paths.isEmpty()) emptyList()
                    else activity.bookGridAdapter.epubFiles.filter { it.path in paths }
                // When nothing matches, no dialog appears; the message gets books.size, so two
                // matches give a count of 2, and confirming passes this exact list with tag 0.
                if (books.isNotEmpty()) {
                    activity.createStyledDialog().setTitle(activity.getString(R.string.delete_selected_title)).setMessage(activity.getString(R.string.delete_selected_message, books.size)).setPositiveButton(activity.getString(R.string.delete), BookDialogClickListener(activity, books, 0)).setNegativeButton(activity.getString(R.string.cancel), null as android.content.DialogInterface.OnClickListener?).show()
                }
            }
            else -> {
                // Any Exception thrown while building or showing the menu is caught and dropped,
                // so the click does not propagate it.
                try {
                    // In compact mode the category and pending options are hidden
                    val libraryActivity = activity
                    val showCompactMode = libraryActivity.readOnlyMode
                    // In compact mode the category callback is null, while the arrange and menu
                    // actions are always set.
                    val dialog = BookLibraryMenuDialogFragment().apply {
                        selectedCategory = libraryActivity.currentCategory
                        columnCount = libraryActivity.columnCount
                        onCategorySelected = if (showCompactMode) null else BookFileCallback(libraryActivity, 3)
                        onArrangeSelected = BookFileCallback(libraryActivity, 4)
                        onSearchClicked = { LibraryMenuAction(libraryActivity, 0)() }
                        onWifiClicked = { LibraryMenuAction(libraryActivity, 1)() }
                        onLeaderboardClicked = { LibraryMenuAction(libraryActivity, 2)() }
                        onSmartClassifyClicked = { LibraryMenuAction(libraryActivity, 3)() }
                        onScanClicked = { LibraryMenuAction(libraryActivity, 4)() }
                        isCompactMode = showCompactMode
                    }
                    dialog.show(activity.supportFragmentManager, "BookLibraryMenuDialog")
                    // Category counts are set only after show is called, and newBookPaths is
                    // emptied in this branch after the menu has been shown.
                    dialog.setCategoryCounts(activity.getCategoryCounts(), activity.getAvailableCategories())
                    activity.newBookPaths = emptySet()
                }
                catch (e: Exception) {
                }
            }
        }
    }
}
