package unnamed

import android.view.View
import com.elremex.wemedev.ui.WifiTransferActivity

/**
 * kind selects which target call accept makes; invoke passes first and second on the same way
 * whatever kind is.
 */
class PaddingListener(
    private val first: Int,
    private val second: Int,
    private val kind: Int
) : ValueConsumer, ae, InsetsListener {

    override fun accept(o: Any) {
        val target = o as CallbackArgs
        when (kind) {
            2 -> target.setDeviceVolume(first, second)
            else -> target.moveMediaItem(first, second)
        }
    }

    override fun invoke(o: Any) {
        val listener = o as ListenerTarget
        when (kind) {
            0 -> { listener.onValuesChanged(first, second) }
            else -> { listener.onValuesChanged(first, second) }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: g40): g40 {
        val initialValue = WifiTransferActivity.INITIAL_VALUE
        // Top inset of the status bars
        val topInset = insets.a.f(1).b
        // Top padding becomes first + inset + second, e.g. 8 + 24 + 4 = 36; the other sides keep
        // their padding and the insets are returned unchanged.
        view.setPadding(view.getPaddingLeft(), first + topInset + second, view.getPaddingRight(), view.getPaddingBottom())
        return insets
    }
}
