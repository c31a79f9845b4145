/*
 * Runs one of three jobs on a target whose type depends on kind: accepting FTP clients, posting
 * the TXT conversion notification, or refreshing the Wi-Fi transfer screen. The target must match
 * its kind, or the cast throws ClassCastException. Any other kind does nothing. Kind 2 loops on
 * the calling thread and hands each client to the server's executor. Kind 6 uses the service's
 * foreground flag to choose between notify and startForeground. Kind 8 reposts itself on the
 * activity's handler.
 */
package unnamed

import android.app.NotificationManager
import android.content.pm.ServiceInfo
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.elremex.wemedev.service.TxtConversionForegroundService
import com.elremex.wemedev.ui.WifiTransferActivity
import com.teltavik.bailing.R
import java.net.ServerSocket
import java.net.SocketException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * kind 2: the FTP server's accept loop; 6: the TXT conversion service shows its notification state;
 * 8: the Wi-Fi transfer screen renders the latest snapshot, again every half second while started.
 */
class TaskRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val server = target as FtpServer
                // The flag is checked only between accepts. A stop that only clears it while
                // accept is blocked takes effect when the socket closes or another client arrives.
                while ((server.running as AtomicBoolean).get()) {
                    try {
                        // A null socket ends the loop instead of spinning. Each client is served
                        // on the pool, so the loop gets back to accept at once.
                        val client = (server.serverSocket as ServerSocket?)?.accept() ?: break
                        (server.executor as ThreadPoolExecutor).execute { server.handleClient(client) }
                    } catch (_: SocketException) {
                        // Closing the server socket makes a blocked accept throw SocketException,
                        // and that ends the loop. Any other exception skips that round and the
                        // loop keeps accepting.
                        break
                    } catch (_: Exception) {
                    }
                }
            }
            6 -> {
                val service = target as TxtConversionForegroundService
                service.notifyScheduled = false
                service.lastNotifyTime = SystemClock.elapsedRealtime()
                val state = service.notificationState
                val notification = NotificationCompat.Builder(service, "txt_conversion_foreground")
                    .setSmallIcon(R.mipmap.ic_launcher_b)
                    .setContentTitle(state.title)
                    .setContentText(state.content)
                    .setProgress(100, state.progress, state.indeterminate)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build()
                // The first run promotes the service to a data-sync foreground service and sets
                // foreground. Later runs only replace the notification under the same id, 2601.
                if (service.foreground) {
                    service.getSystemService(NotificationManager::class.java).notify(TXT_NOTIFICATION_ID, notification)
                } else {
                    ServiceCompat.startForeground(service, TXT_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                    service.foreground = true
                }
            }
            8 -> {
                val activity = target as WifiTransferActivity
                activity.transferState?.let(activity::renderState)
                if (activity.serverRunning) {
                    // The same instance is reposted, so only one refresh chain runs. It ends on
                    // the first run that finds serverRunning false.
                    activity.uiHandler.postDelayed(this, 500L)
                }
            }
        }
    }

    companion object {
        const val TXT_NOTIFICATION_ID = 2601
    }
}
