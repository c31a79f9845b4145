/*
 * Hides the host's dismiss hint. Kind 0 fades it out over 300 ms and then runs kind 2 to set it
 * GONE; any other kind hides it at once.
 */
package unnamed

import android.view.View

class HintDismisser(val host: BookLibraryMenuDialogFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { try { host.tvDismissHint.animate().alpha(0f).setDuration(300L).withEndAction(HintDismisser(host, 2)) } catch (ignored: Exception) {} }
            1 -> host.tvDismissHint.visibility = View.GONE
            else -> { try { host.tvDismissHint.visibility = View.GONE } catch (ignored: Exception) {} }
        }
    }
}
