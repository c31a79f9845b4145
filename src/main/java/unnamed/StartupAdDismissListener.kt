package unnamed

import android.content.DialogInterface
import com.elremex.wemedev.MainActivity

/**
 * Forgets the startup ad's dialog once it closes, so the next resume may check for an ad again.
 */
class StartupAdDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.startupAdDialog = null
    }
}
