/*
 * Dispatches focus changes by kind, casting target to the type each branch needs: a category
 * dialog fragment, a search fragment, an EditText array, or a Refresher for any other kind.
 */
package unnamed

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class ViewFocusListener(
    val target: Any,
    val kind: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            // Kind 0 acts only on gaining focus, clearing the fragment's and adapter's selection
            // before refreshing.
            0 -> if (hasFocus) {
                val fragment = target as EditCategoryDialogFragment
                fragment.selectedCategory = null
                val adapter = fragment.categoryAdapter
                adapter.selected = null
                adapter.refresh()
            }

            1 -> {
                val fragment = target as SearchFragment
                fragment.applyQuery(fragment.currentQuery())
            }

            2 -> {
                val inputs = target as Array<EditText>
                // The keyboard is hidden only when none of the inputs holds focus, so moving
                // between them leaves it alone.
                if (inputs.none { it.hasFocus() }) {
                    val inputMethodManager = view.context
                        .getSystemService(InputMethodManager::class.java)
                    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }

            else -> {
                val refresher = target as Refresher
                refresher.focused = hasFocus
                refresher.refresh()
                // Losing focus also stops the refresher and clears loading, after refresh has run
                // with focused false.
                if (!hasFocus) {
                    refresher.setRunning(false)
                    refresher.loading = false
                }
            }
        }
    }
}
