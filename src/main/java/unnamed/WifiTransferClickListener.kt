/*
 * Handles the buttons of the Wi-Fi transfer screen, choosing what to do from the action code given
 * at construction. Copying and toggling read the activity's current transfer state and do nothing
 * while it is null. Toggling starts the foreground server when it is stopped. When the server is
 * running, toggling either stops it through a service intent or, if transfers are active, only
 * shows a notice.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View

import com.elremex.wemedev.service.WifiTransferForegroundService
import com.elremex.wemedev.ui.WifiTransferActivity
import com.teltavik.bailing.R

class WifiTransferClickListener(
    val activity: WifiTransferActivity,
    val action: Int,
) : View.OnClickListener {

    companion object {
        // Click action kinds; any other value toggles the log
        const val ACTION_BACK = 0
        const val ACTION_SHOW_GUIDE = 1
        const val ACTION_COPY_ADDRESS = 2
        const val ACTION_TOGGLE_SERVER = 3
    }

    override fun onClick(view: View?) {
        when (action) {
            ACTION_BACK -> {
                activity.finishWithResult()
            }
            ACTION_SHOW_GUIDE -> {
                activity.showGuideDialog()
            }
            ACTION_COPY_ADDRESS -> {
                // Copy address
                val stateValue = activity.transferState
                if (stateValue != null) {
                    // The HTTP address is preferred; the FTP one is used only when the HTTP one is
                    // blank.
                    val address = if (stateValue.httpAddress.isNotBlank()) {
                        stateValue.httpAddress
                    } else {
                        stateValue.ftpAddress
                    }
                    // An address without an http or ftp scheme, such as a blank one, is not
                    // copied.
                    if (address.startsWith("http://") || address.startsWith("ftp://")) {
                        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("wifi_transfer_address", address))
                    }
                }
            }
            ACTION_TOGGLE_SERVER -> {
                // Toggle server
                val stateValue = activity.transferState
                if (stateValue != null) {
                    if (stateValue.serverRunning) {
                        // With one or more transfers in progress the server keeps running and the
                        // user only sees a dialog.
                        if (stateValue.activeTransfers > 0) {
                            val builder = AlertDialogBuilder(activity)
                            builder.setTitle(R.string.wifi_transfer)
                            builder.setMessage(R.string.wifi_transfer_transfer_in_progress)
                            builder.setPositiveButton(R.string.i_know, null).show()
                        } else {
                            val intent = Intent(activity, WifiTransferForegroundService::class.java)
                            // Stopping is sent to the foreground service as an intent carrying the
                            // stop action, not made as a direct call.
                            intent.action = "com.elremex.wemedev.action.WIFI_TRANSFER_STOP"
                            activity.startService(intent)
                        }
                    } else {
                        CustomCategoryStore.startForegroundService(activity)
                    }
                }
            }
            else -> {
                // The flag is flipped before refreshing so the views show the new state.
                activity.logExpanded = !activity.logExpanded
                activity.updateLogVisibility()
            }
        }
    }
}
