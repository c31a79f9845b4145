/*
 * Runs the transfer servers as a data-sync foreground service and keeps its notification in step
 * with WifiShare's snapshots. Each start command builds a status snapshot under WifiShare.lock and
 * enters the foreground with it. It then either stops everything (ACTION_STOP) or initialises the
 * exporter, registers snapshotListener and starts both servers. publishRunnable redraws the
 * notification from latestSnapshot, with postScheduled and lastPostRealtime recording whether a
 * redraw is pending and when the last one ran. stopServers and onDestroy undo the start: both
 * servers stop, WifiShare.running is cleared, the listener is removed and queued redraws are
 * cancelled.
 */
package com.elremex.wemedev.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.teltavik.bailing.R
import unnamed.ServiceHelper
import unnamed.SnapshotApplier
import unnamed.TransferSnapshot
import unnamed.WifiShare

/**
 * Runs the Wi-Fi transfer servers (FTP on 2121, HTTP upload page on 2122) in the foreground and
 * shows their state in its notification, at most every 200 ms. ACTION_STOP stops both servers.
 */
class WifiTransferForegroundService : Service() {
    /**
     * Main-thread handler that publishRunnable is posted on; onDestroy removes its pending
     * callbacks.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The newest snapshot waiting to be shown; while it is null, publishRunnable posts nothing.
     */
    var latestSnapshot: TransferSnapshot? = null
    /**
     * True while a publishRunnable post is pending; the runnable resets it when it runs.
     */
    var postScheduled = false
    var lastPostRealtime = 0L
    /**
     * Registered with WifiShare on each non-stop start and removed again in stopServers.
     */
    val snapshotListener = SnapshotApplier(this, 1)
    val publishRunnable = Runnable {
        postScheduled = false
        // Time of this redraw on the monotonic clock, which keeps counting in deep sleep and
        // ignores wall-clock changes.
        lastPostRealtime = SystemClock.elapsedRealtime()
        latestSnapshot?.let {
            // Posts under the same NOTIFICATION_ID, so the foreground notification is replaced
            // rather than a second one added.
            getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification(it))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from Android 8.0; earlier systems skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            // The channel is created only when missing; an existing one, with any settings the
            // user changed, is left as it is.
            if (ServiceHelper.getWifiTransferChannel(manager) == null) {
                val channel = ServiceHelper.createWifiTransferChannel()
                ServiceHelper.setWifiChannelDescription(channel)
                manager.createNotificationChannel(channel)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // initFiles and buildStatus run under WifiShare.lock, the same lock the log and the
        // running flag are changed under, so the snapshot is built in one consistent step.
        val snapshot = synchronized(WifiShare.lock) {
            WifiShare.initFiles(this)
            WifiShare.buildStatus()
        }
        // Enters the foreground on every command, the stop command included, before the stop
        // check; the data-sync type is passed for systems that require a foreground service type.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(snapshot), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        if (intent?.action == ACTION_STOP) {
            stopServers()
            // REMOVE takes the notification down as well as ending the foreground state.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            stopSelf()
            return START_NOT_STICKY
        }
        WifiShare.initExporter()
        WifiShare.addListener(this, snapshotListener)
        // Each server starts in its own try, so a failed FTP start does not prevent the HTTP
        // start.
        startServer("FTP") { WifiShare.logStore?.start() }
        startServer("HTTP") { WifiShare.exporter?.start() }
        // Sticky: if the process is killed, the system may recreate the service and call this
        // again with a null intent, which takes the start path.
        return START_STICKY
    }

    override fun onDestroy() {
        stopServers()
        // Cancels a redraw still queued so it cannot post a notification after the service is
        // gone.
        handler.removeCallbacks(publishRunnable)
        super.onDestroy()
    }

    /** A port that is taken leaves that server stopped and says so in the log. */
    fun startServer(name: String, start: () -> Unit) {
        try {
            start()
        } catch (e: Exception) {
            synchronized(WifiShare.lock) {
                // The message is the exception text, or the class name when the text is null, e.g.
                // "FTP 启动失败：BindException".
                WifiShare.appendLog("$name 启动失败：${e.message ?: e.javaClass.simpleName}")
                WifiShare.notifyListeners()
            }
        }
    }

    /**
     * Also runs from onDestroy after ACTION_STOP has already called it, so each step here has to
     * tolerate a second call.
     */
    fun stopServers() {
        WifiShare.logStore?.stop()
        WifiShare.exporter?.stop()
        synchronized(WifiShare.lock) {
            // running is set to false even when a server had failed to start.
            WifiShare.running = false
            WifiShare.notifyListeners()
        }
        WifiShare.listeners.remove(snapshotListener)
    }

    fun buildNotification(snapshot: TransferSnapshot): Notification {
        val status = getString(
            if (snapshot.serverRunning) R.string.wifi_transfer_status_running else R.string.wifi_transfer_status_stopped
        )
        // The content text joins the status and the HTTP address with two spaces and drops a blank
        // address, so an empty httpAddress leaves the status alone.
        val builder = NotificationCompat.Builder(this, "wifi_transfer_foreground")
            .setSmallIcon(R.mipmap.ic_launcher_b)
            .setContentTitle(getString(R.string.wifi_transfer))
            .setContentText(listOf(status, snapshot.httpAddress).filter { it.isNotBlank() }.joinToString("  "))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        if (snapshot.activeTransfers > 0) {
            // The bar is shown only while transfers are active; percent is clamped to 0..100 (130
            // shows as 100), and an unknown size (bytesExpected 0 or less) makes the bar
            // indeterminate.
            builder.setProgress(100, snapshot.percent.coerceIn(0, 100), snapshot.bytesExpected <= 0L)
        }
        return builder.build()
    }

    companion object {
        const val ACTION_STOP = "com.elremex.wemedev.action.WIFI_TRANSFER_STOP"
        const val NOTIFICATION_ID = 2602
    }
}
