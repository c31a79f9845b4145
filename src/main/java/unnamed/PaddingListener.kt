package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Kind 4: the Wi-Fi transfer screen's top bar keeps its own top padding, the status bar inset and
 * an extra gap.
 */
class PaddingListener(
    private val first: Int,
    private val second: Int,
    private val kind: Int
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Top inset of the status bars
        val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // Top padding becomes first + inset + second, e.g. 8 + 24 + 4 = 36; the other sides keep
        // their padding and the insets are returned unchanged.
        view.setPadding(view.getPaddingLeft(), first + topInset + second, view.getPaddingRight(), view.getPaddingBottom())
        return insets
    }
}
