package unnamed

import android.app.Dialog
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.elremex.wemedev.ui.BookSearchActivity
import com.elremex.wemedev.ui.CoverSelectionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One listener class serves many screens: id picks the branch, and target must be the type that
 * branch casts to, or the click throws ClassCastException.
 */
class SwitchClickListener(
    val target: Any,
    val id: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> {
                val self = target as BookInfoDialogFragment
                self.updateDisplay(forceRefresh = false, isDeleted = false)
            }
            1 -> {
                val self = target as BookSearchActivity
                self.searchInput.text?.clear()
                self.clearSearch()
            }
            2 -> {
                val self = target as EditCategoryDialogFragment
                // Typed text wins over the selected category. With blank text and no selection,
                // nothing is saved.
                val category = if (self.etCustomCategory.text.isNullOrBlank()) {
                    self.selectedCategory ?: return
                } else {
                    self.etCustomCategory.text.toString().trim().let {
                        val validation = CategoryValidator.validate(self.requireContext(), it)
                        // An invalid custom name ends the click here, before any save starts.
                        if (!validation.isValid) return
                        it
                    }
                }
                // Without a book there is nothing to save, so the click does nothing.
                val book = self.book ?: return
                CoroutineScope(Dispatchers.Main).launch {
                    unnamed.SaveCategoryJob(book, category, self)
                }
            }
            3 -> {
                val self = target as SearchFragment
                // If the field is null, nothing is cleared and the list is not refreshed.
                self.searchField?.let {
                    it.text?.clear()
                    self.refreshResults()
                }
            }
            4 -> {
                val self = target as CoverSelectionActivity
                self.searchInput.setText("")
                self.searchInput.requestFocus()
                // The stored query is reset too, so it matches the emptied field.
                self.searchQuery = ""
            }
            5 -> {
                val self = target as Refresher
                self.refresh()
            }
            6 -> {
                val dialog = target as S1
                dialog.dismiss()
            }
            7 -> {
                val callback = target as ClickAction
                callback.invoke()
            }
            8 -> {
                val dialog = target as Dialog
                dialog.dismiss()
            }
            9 -> {
                val self = target as ShelfFragment
                // The action button is enabled only while the current state has a selection.
                self.actionButton.isEnabled = self.currentState().selection != null
                self.toggleView.toggle()
                // Flips between 1 and 0. Any value other than 1 becomes 1.
                self.viewMode = if (self.viewMode != 1) 1 else 0
                self.applyMode(self.toggleView)
                self.refreshList()
            }
            10 -> {
                val self = target as PasswordToggler
                val editText = self.passwordField
                if (editText != null) {
                    // Changing transformationMethod can move the caret, so its position is saved
                    // first and restored afterwards.
                    val selection = editText.selectionEnd
                    if (editText.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when there is no selection, so it is restored only when
                    // it is valid.
                    if (selection >= 0) {
                        editText.setSelection(selection)
                    }
                    self.updateToggleState()
                }
            }
            else -> {
                val callback = target as ActionDispatcher
                callback.invoke()
            }
        }
    }
}
