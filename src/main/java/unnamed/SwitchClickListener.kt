/*
 * One click listener shared by several screens: id decides which type target is cast to and what
 * runs, from clearing a search field to dismissing a dialog; other ids do nothing.
 */
package unnamed

import android.app.Dialog
import android.view.View
import com.elremex.wemedev.ui.BookSearchActivity
import com.elremex.wemedev.ui.CoverSelectionActivity

class SwitchClickListener(
    val target: Any,
    val id: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            1 -> {
                // target must be of the type this id expects, or the cast throws
                // ClassCastException.
                val self = target as BookSearchActivity
                self.searchInput.text?.clear()
                self.clearSearch()
            }
            4 -> {
                val self = target as CoverSelectionActivity
                self.searchInput.setText("")
                self.searchInput.requestFocus()
                self.searchQuery = ""
            }
            8 -> {
                val dialog = target as Dialog
                dialog.dismiss()
            }
            else -> Unit
        }
    }
}
