package unnamed

import android.graphics.Color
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
     * kind 0 expects an EditCategoryDialogFragment target and kind 1 a CoverSelectionActivity. Any
     * other kind does nothing here. A target of the wrong type throws ClassCastException on the
     * first edit.
     */
    override fun afterTextChanged(s: Editable?) {
        when (`kind`) {
            0 -> {
                // A null Editable is treated as empty text.
                val text = s?.toString().orEmpty()
                val target = `target` as EditCategoryDialogFragment
                val validation = CategoryValidator.validate(target.requireContext(), text)
                target.tvCharCount.text = CategoryValidator.describe(validation)
                // Grey while the text passes validation, red while it fails.
                target.tvCharCount.setTextColor(
                    if (validation.valid) Color.parseColor("#49454F") else Color.parseColor("#B3261E")
                )
            }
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
        // Only kinds other than 0 and 1 react here, and they need a TextCoverEditor target.
        when (`kind`) {
            0, 1 -> {}
            else -> {
                val text = s?.toString().orEmpty()
                val length = text.length
                val target = `target` as TextCoverEditor
                target.updateCharCount(length)
                // Confirm is enabled while either text field has non-blank content.
                target.`btnConfirm`.isEnabled =
                    text.trim().isNotEmpty() || target.secondaryText.trim().isNotEmpty()
            }
        }
    }
}
