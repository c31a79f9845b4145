/*
 * Focuses an EditText and asks the input method to show the soft keyboard implicitly. Mode 0 also
 * moves the cursor to the end of the text first.
 */
package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.elremex.wemedev.ui.LeaderboardActivity

/**
 * 键盘显示操作模式（决定 run 的行为）：
 * - 0：聚焦输入框，显示键盘并将光标移至文本末尾。
 * - 其他：聚焦输入框并显示键盘。
 */
class ShowKeyboardRunnable(private val input: EditText, private val activity: LeaderboardActivity, private val mode: Int) : Runnable {
    override fun run() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        when (mode) {
            0 -> {
                input.requestFocus()
                // Null text gives position 0, so an empty field still gets a valid cursor
                // position.
                input.setSelection(input.text?.length ?: 0)
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
            else -> {
                input.requestFocus()
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
