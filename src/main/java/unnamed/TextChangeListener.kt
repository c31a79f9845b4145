package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.elremex.wemedev.ui.CoverSelectionActivity

/**
 * Shared [TextWatcher]; [kind] selects which screen's input it reacts to.
 */
class TextChangeListener(
    val `target`: Any,
    val kind: Int
) : TextWatcher {
    /**
     * kind 1 expects a CoverSelectionActivity; any other kind does nothing. A target of the wrong
     * type throws ClassCastException on the first edit.
     */
    override fun afterTextChanged(s: Editable?) {
        when (`kind`) {
            1 -> {
                val text = s?.toString().orEmpty()
                val activity = `target` as CoverSelectionActivity
                activity.inputText = text
                // The clear button is shown only while there is text.
                activity.`clearButton`.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }
            else -> {}
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
