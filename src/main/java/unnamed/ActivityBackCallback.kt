package unnamed

import androidx.activity.OnBackPressedCallback
import com.elremex.wemedev.ui.WifiTransferActivity

/** Kind 1: back on the Wi-Fi transfer screen closes it with the count of books it received. */
class ActivityBackCallback(
    private val activity: WifiTransferActivity,
    private val kind: Int
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.finishWithResult()
    }
}
