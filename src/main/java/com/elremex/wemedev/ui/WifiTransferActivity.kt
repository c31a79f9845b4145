/*
 * Presents the state of a shared Wi-Fi transfer server and returns how many files arrived while
 * the screen was open. onCreate binds views, wires click listeners and a top inset, and shows the
 * guide once. It then builds a first snapshot under WifiTransferManager.lock, records that
 * snapshot's import count as a baseline and renders it. transferListener stays registered with the
 * manager from onStart to onStop, and onStop also drops pending refreshTask posts and stops the
 * status-dot animations. renderState turns any snapshot into text, dot animation and button
 * labels, and finishWithResult reports the imported count minus the baseline.
 */
package com.elremex.wemedev.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import com.teltavik.bailing.R
import unnamed.ActivityBackCallback
import unnamed.AlertDialogBuilder
import unnamed.CustomCategoryStore
import unnamed.PaddingListener
import unnamed.SnapshotApplier
import unnamed.TaskRunnable
import unnamed.TransferSnapshot
import unnamed.WifiTransferClickListener
import unnamed.WifiShare as WifiTransferManager

/**
 * Wi-Fi transfer screen (FTP/HTTP server).
 */
class WifiTransferActivity : AppCompatActivity() {

    lateinit var btnBack: ImageButton
    lateinit var btnHelp: ImageButton
    lateinit var tvServerStatus: TextView
    lateinit var tvTransferProgress: TextView
    lateinit var tvTransferPercent: TextView
    lateinit var tvTransferEta: TextView
    lateinit var statusDotsContainer: LinearLayout
    lateinit var tvFtpAddress: TextView
    lateinit var tvHttpAddress: TextView
    lateinit var tvTargetFolder: TextView
    lateinit var tvReceivedCount: TextView
    lateinit var tvLogSummary: TextView
    lateinit var tvLogToggle: TextView
    lateinit var tvEventLog: TextView
    lateinit var logContentContainer: View
    lateinit var btnToggleServer: MaterialButton
    lateinit var btnCopyAddress: MaterialButton

    /**
     * Main-thread handler. onStop removes refreshTask from it, so no queued refresh runs while the
     * screen is stopped.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Latest snapshot. While it is null, finishWithResult reports a count of 0.
     */
    var transferState: TransferSnapshot? = null
    /**
     * Import count seen when the screen opened. It is subtracted from later counts so that only
     * this visit's imports are reported.
     */
    var initialReceivedCount: Int = 0
    var serverRunning = false
    var logExpanded = false
    /**
     * Holds one AnimatorSet per dot while the dots pulse. renderState builds new sets only when
     * the list is empty, so repeated running snapshots keep the current animation going.
     */
    val dotAnimators = mutableListOf<AnimatorSet>()
    val refreshTask = TaskRunnable(this, 8)
    val transferListener = SnapshotApplier(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_transfer)

        btnBack = findViewById(R.id.btn_back)
        btnHelp = findViewById(R.id.btn_help)
        tvServerStatus = findViewById(R.id.tv_server_status)
        tvTransferProgress = findViewById(R.id.tv_transfer_progress)
        tvTransferPercent = findViewById(R.id.tv_transfer_percent)
        tvTransferEta = findViewById(R.id.tv_transfer_eta)
        statusDotsContainer = findViewById(R.id.layout_status_dots)
        tvFtpAddress = findViewById(R.id.tv_ftp_address)
        tvHttpAddress = findViewById(R.id.tv_http_address)
        tvTargetFolder = findViewById(R.id.tv_target_folder)
        tvReceivedCount = findViewById(R.id.tv_received_count)
        tvLogSummary = findViewById(R.id.tv_log_summary)
        tvLogToggle = findViewById(R.id.tv_log_toggle)
        tvEventLog = findViewById(R.id.tv_event_log)
        logContentContainer = findViewById(R.id.layout_log_content)
        btnToggleServer = findViewById(R.id.btn_toggle_server)
        btnCopyAddress = findViewById(R.id.btn_copy_address)

        btnBack.setOnClickListener(WifiTransferClickListener(this, 0))
        btnHelp.setOnClickListener(WifiTransferClickListener(this, 1))
        btnCopyAddress.setOnClickListener(WifiTransferClickListener(this, 2))
        btnToggleServer.setOnClickListener(WifiTransferClickListener(this, 3))
        tvLogToggle.setOnClickListener(WifiTransferClickListener(this, 4))

        // add the status bar inset plus 8dp to the top bar's padding
        val parent = btnBack.parent as? View
        if (parent != null) {
            // 8dp converted to pixels and truncated: at density 2.75 this gives 22 px, and at
            // density 1.5 it gives 12 px.
            val extraTop = (8 * resources.displayMetrics.density).toInt()
            // Read before the listener is attached, so the value handed over is the padding set in
            // the layout.
            val paddingTop = parent.paddingTop
            ViewCompat.setOnApplyWindowInsetsListener(parent, PaddingListener(paddingTop, extraTop, 4))
            // Asks for an inset pass now instead of waiting for the next one, so the padding is
            // applied on first layout.
            ViewCompat.requestApplyInsets(parent)
        }

        val prefs = getSharedPreferences("wifi_transfer", Context.MODE_PRIVATE)
        val guideShowed = prefs.getBoolean("guide_showed", false)
        if (!guideShowed) {
            showGuideDialog()
            // The flag is written right after the dialog is shown, so the guide appears only on
            // the first visit, even if the user dismisses it at once.
            prefs.edit().putBoolean("guide_showed", true).apply()
        }

        // Both calls run while holding the manager lock, so no other block synchronized on that
        // lock can run between setting up the files and reading the status.
        val snapshot = synchronized(WifiTransferManager.lock) {
            WifiTransferManager.initFiles(this)
            WifiTransferManager.buildStatus()
        }
        transferState = snapshot
        initialReceivedCount = snapshot.importedCount
        renderState(snapshot)

        // The foreground service is started only when the snapshot reports the server stopped and
        // no active transfers. A negative transfer count is treated as none.
        if (!snapshot.serverRunning && snapshot.activeTransfers <= 0) {
            CustomCategoryStore.startForegroundService(this)
        }

        onBackPressedDispatcher.addCallback(this, ActivityBackCallback(this, 1))
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so the listener is registered only while the activity
        // is started.
        WifiTransferManager.addListener(this, transferListener)
    }

    override fun onStop() {
        uiHandler.removeCallbacks(refreshTask)
        serverRunning = false
        cancelDotAnimations()
        WifiTransferManager.listeners.remove(transferListener)
        super.onStop()
    }

    fun finishWithResult() {
        // Example: a baseline of 5 and a current count of 8 gives 3. A current count below the
        // baseline gives 0, and no snapshot gives 0.
        val importedCount = transferState?.let {
            (it.importedCount - initialReceivedCount).coerceAtLeast(0)
        } ?: 0
        val resultIntent = Intent().apply {
            putExtra(EXTRA_IMPORTED_COUNT, importedCount)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Renders a transfer snapshot.
     */
    fun renderState(state: TransferSnapshot) {
        // Blank addresses, including whitespace-only ones, show the unavailable text instead.
        tvFtpAddress.text = state.ftpAddress.ifBlank {
            getString(R.string.wifi_transfer_address_unavailable)
        }
        tvHttpAddress.text = state.httpAddress.ifBlank {
            getString(R.string.wifi_transfer_address_unavailable)
        }
        tvTargetFolder.text = state.targetFolder
        tvReceivedCount.text = getString(R.string.wifi_transfer_received_count, state.importedCount)

        // Negative byte counts show as 0. When the total is known, the received figure is capped
        // at it, so 3,000 received of 2,048 expected reads 2.0 KB of 2.0 KB. A total of 0 switches
        // to the format without a total.
        val bytesReceived = state.bytesReceived.coerceAtLeast(0)
        val bytesExpected = state.bytesExpected.coerceAtLeast(0)
        tvTransferProgress.text = if (bytesExpected > 0) {
            getString(
                R.string.wifi_transfer_progress_value,
                formatBytes(bytesReceived.coerceAtMost(bytesExpected)),
                formatBytes(bytesExpected)
            )
        } else {
            getString(R.string.wifi_transfer_progress_value_unknown_total, formatBytes(bytesReceived))
        }
        tvTransferPercent.text = getString(
            R.string.wifi_transfer_percent_value,
            state.percent.coerceIn(0, 100)
        )

        // A negative ETA means unknown. Otherwise it is split into parts with zero leading parts
        // dropped: 3725 s gives 1h 2m 5s, 125 s gives 2m 5s and 42 s gives 42s.
        val etaSeconds = state.etaSeconds
        tvTransferEta.text = if (etaSeconds >= 0) {
            val total = etaSeconds.toInt()
            val hours = total / 3600
            val minutes = (total % 3600) / 60
            val seconds = total % 60
            val etaText = when {
                hours > 0 -> String.format("%dh %dm %ds", hours, minutes, seconds)
                minutes > 0 -> String.format("%dm %ds", minutes, seconds)
                else -> String.format("%ds", seconds)
            }
            getString(R.string.wifi_transfer_eta_value, etaText)
        } else {
            getString(R.string.wifi_transfer_eta_unknown)
        }
        val running = state.serverRunning
        tvServerStatus.text = if (running) {
            getString(R.string.wifi_transfer_status_running)
        } else {
            getString(R.string.wifi_transfer_status_stopped)
        }
        if (running) {
            if (dotAnimators.isEmpty()) {
                cancelDotAnimations()
                // Each dot gets alpha and scale animators of 1300 ms that repeat forever. Each dot
                // starts 160 ms after the previous one (0, 160, 320 ms and so on), so the pulse
                // travels along the row.
                for (index in 0 until statusDotsContainer.childCount) {
                    val dot = statusDotsContainer.getChildAt(index)
                    val alphaAnimator = ObjectAnimator.ofFloat(dot, View.ALPHA, 0.35f, 1f, 0.35f).apply {
                        duration = 1300L
                        startDelay = index * 160L
                        repeatCount = ObjectAnimator.INFINITE
                    }
                    val scaleXAnimator = ObjectAnimator.ofFloat(dot, View.SCALE_X, 0.78f, 1f, 0.78f).apply {
                        duration = 1300L
                        startDelay = index * 160L
                        repeatCount = ObjectAnimator.INFINITE
                    }
                    val scaleYAnimator = ObjectAnimator.ofFloat(dot, View.SCALE_Y, 0.78f, 1f, 0.78f).apply {
                        duration = 1300L
                        startDelay = index * 160L
                        repeatCount = ObjectAnimator.INFINITE
                    }
                    AnimatorSet().apply {
                        playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
                        start()
                    }.also(dotAnimators::add)
                }
            }
        } else {
            // Cancelling leaves the dots at whatever values the animation had reached, so the
            // dimmed resting values are set explicitly.
            cancelDotAnimations()
            for (index in 0 until statusDotsContainer.childCount) {
                val dot = statusDotsContainer.getChildAt(index)
                dot.alpha = 0.28f
                dot.scaleX = 0.82f
                dot.scaleY = 0.82f
            }
        }
        btnToggleServer.text = if (state.serverRunning) {
            getString(R.string.wifi_transfer_stop_server)
        } else {
            getString(R.string.wifi_transfer_start_server)
        }

        // The full log shows one entry per line, while the summary line shows only the newest
        // entry or a placeholder.
        val logs = state.logs
        tvEventLog.text = if (logs.isEmpty()) {
            getString(R.string.wifi_transfer_log_empty)
        } else {
            logs.joinToString(separator = "\n")
        }
        tvLogSummary.text = logs.lastOrNull() ?: getString(R.string.wifi_transfer_log_summary_empty)
        // Reapplied on each render so the log section always matches logExpanded.
        updateLogVisibility()
    }

    fun cancelDotAnimations() {
        // Every set is cancelled before the list is cleared, and only an empty list lets
        // renderState start fresh animations.
        dotAnimators.forEach(AnimatorSet::cancel)
        dotAnimators.clear()
    }

    fun updateLogVisibility() {
        // GONE removes the log content from layout entirely. The toggle shows the collapse text
        // while the log is expanded and the expand text otherwise.
        logContentContainer.visibility = if (logExpanded) View.VISIBLE else View.GONE
        tvLogToggle.text = if (logExpanded) {
            getString(R.string.wifi_transfer_log_collapse)
        } else {
            getString(R.string.wifi_transfer_log_expand)
        }
    }

    /**
     * Shows the Wi-Fi transfer guide dialog.
     */
    fun showGuideDialog() {
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.wifi_transfer_guide_title)
        builder.setMessage(getString(R.string.wifi_transfer_guide_content))
        builder.setPositiveButton(R.string.i_know, null).show()
    }

    companion object {
        /**
         * Key under which finishWithResult stores the imported count in the result intent.
         */
        const val EXTRA_IMPORTED_COUNT = "imported_count"
        fun formatBytes(bytes: Long): String {
            // Each step divides by 1024 and stops at the first unit whose value is below 1024: 512
            // gives 512 B, 1536 gives 1.5 KB and 5,242,880 gives 5.00 MB. String.format uses the
            // default locale, so the decimal separator can differ.
            if (bytes < 1024) {
                return "$bytes B"
            }
            val kb = bytes / 1024.0
            if (kb < 1024.0) {
                return String.format("%.1f KB", kb)
            }
            val mb = kb / 1024.0
            if (mb < 1024.0) {
                return String.format("%.2f MB", mb)
            }
            return String.format("%.2f GB", mb / 1024.0)
        }
    }
}
