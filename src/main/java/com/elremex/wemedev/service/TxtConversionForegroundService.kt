/*
 * Runs a foreground service that converts text files to EPUB one at a time, from a queue kept in
 * companion-object state shared by the whole process. Start commands add, retry, cancel or flag
 * paths under queueLock. Each change is written to shared preferences, so restoreState can rebuild
 * the queue with an interrupted current path put first. A single coroutine on the main thread
 * takes paths off the queue, runs EpubConverter on the IO dispatcher, then either broadcasts the
 * EPUB path or records the failure in ImportStateStore. After queue changes,
 * dispatchWaitingUpdates rewrites the waiting text of queued paths, and stopIfIdle leaves the
 * foreground and stops the service once nothing is queued or running.
 */
package com.elremex.wemedev.service

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import com.teltavik.bailing.R
import java.io.File
import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import unnamed.EpubConverter
import unnamed.ImportStateStore
import unnamed.NotificationState
import unnamed.ProgressFormatter
import unnamed.ServiceHelper
import unnamed.TaskRunnable
import unnamed.TxtConversionTracker

class TxtConversionForegroundService : Service() {
    /**
     * The supervisor job keeps one failed child from cancelling the scope, and onDestroy cancels
     * it together with the conversion loop; main-immediate dispatch lets queue and notification
     * work run on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Main-looper handler through which notification refreshes are posted, so they can be delayed
     * and removed again.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * The one running conversion loop; onStartCommand launches a new loop only when this is null
     * or no longer active, so two loops never consume the queue in parallel.
     */
    var conversionJob: Job? = null
    /**
     * Set when a refresh is already posted, so further updates inside the throttle window fold
     * into that one post instead of queuing more runnables.
     */
    var notifyScheduled = false
    /**
     * Elapsed-realtime timestamp, in milliseconds, that scheduleNotificationUpdate measures the
     * throttle interval from.
     */
    var lastNotifyTime = 0L
    /**
     * Tracks whether the service is in the foreground; stopIfIdle calls stopForeground only while
     * it is true, then clears it.
     */
    @set:JvmName("setForegroundShown")
    var foreground = false
    /**
     * Latest title, progress, text and indeterminate flag for the notification, replaced before
     * each scheduled refresh.
     */
    var notificationState = NotificationState("", 0, "", true)

    val notifyRunnable = TaskRunnable(this, 6)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelId = ServiceHelper.getTxtConversionChannel(manager)
            if (channelId == null) {
                val channel = ServiceHelper.createTxtConversionChannel()
                ServiceHelper.setTxtChannelDescription(channel)
                manager.createNotificationChannel(channel)
            }
        }
        // In the foreground at once, so that a start that finds nothing to do still meets the
        // foreground-service rule before it stops.
        notificationState = NotificationState(
            getString(R.string.txt_conversion_notification_title),
            0,
            getString(R.string.txt_conversion_notification_running),
            true
        )
        // Run directly, not posted, so the notification is shown before onCreate returns.
        notifyRunnable.run()
        // restoreState is also called on every start command, but the process-wide restored flag
        // means preferences are read only once until the service is destroyed.
        restoreState()
    }

    override fun onDestroy() {
        // Removing the pending refresh keeps it from touching the notification after the service
        // is gone.
        handler.removeCallbacks(notifyRunnable)
        scope.cancel()
        // Clearing the flag makes the next service instance reload the persisted queue; the
        // in-memory companion sets are not cleared here.
        synchronized(queueLock) { restored = false }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        restoreState()
        // A null intent, as on a sticky restart, is treated as an enqueue with no path, so only
        // the restored queue is processed.
        val action = intent?.action ?: ACTION_ENQUEUE
        val openAfterConversion = intent?.getBooleanExtra(EXTRA_OPEN_AFTER_CONVERSION, false) == true
        when (action) {
            ACTION_ENQUEUE -> {
                val path = intent?.getStringExtra(EXTRA_TXT_PATH)
                if (!path.isNullOrBlank()) {
                    enqueue(path, openAfterConversion)
                }
            }
            ACTION_ENQUEUE_BATCH -> {
                val paths = intent?.getStringArrayListExtra(EXTRA_TXT_PATHS).orEmpty()
                if (paths.isNotEmpty()) {
                    synchronized(queueLock) {
                        paths.forEach { path ->
                            TxtConversionTracker.unregister(path)
                            // queuedPaths holds both waiting paths and the running one, which
                            // stays in the set until its conversion ends; a second request for
                            // either is dropped.
                            if (path !in queuedPaths && currentPath != path) {
                                queuedPaths.add(path)
                                queue.addLast(path)
                            }
                        }
                        persistState()
                    }
                    dispatchWaitingUpdates()
                }
            }
            ACTION_RETRY -> {
                val path = intent?.getStringExtra(EXTRA_TXT_PATH)
                if (!path.isNullOrBlank()) {
                    TxtConversionTracker.unregister(path)
                    // The old state is removed and the open flag cleared first, so enqueue starts
                    // clean and sets the flag again only if this retry asks for it.
                    ImportStateStore.removeState(path)
                    synchronized(queueLock) {
                        openAfterPaths.remove(path)
                        persistState()
                    }
                    enqueue(path, openAfterConversion)
                }
            }
            ACTION_CANCEL -> intent?.getStringExtra(EXTRA_TXT_PATH)?.let { path ->
                if (path.isNotBlank()) {
                    var removed = false
                    var cancelCurrent = false
                    synchronized(queueLock) {
                        openAfterPaths.remove(path)
                        // Only a path still in queuedPaths is taken out of the deque; removal from
                        // the set also decides whether its stored state is deleted afterwards.
                        if (queuedPaths.remove(path)) {
                            queue.remove(path)
                            removed = true
                        }
                        cancelCurrent = currentPath == path
                        persistState()
                    }
                    if (removed) {
                        ImportStateStore.removeState(path)
                    }
                    // The running conversion is not interrupted here: the path is only added to
                    // TxtConversionTracker.cancelledPaths, and its stage text is set to the
                    // stopping text while its last progress is kept.
                    if (cancelCurrent) {
                        val existing = ImportStateStore.getState(path)
                        val progress = existing?.progress ?: 0
                        TxtConversionTracker.cancelledPaths.add(path)
                        ImportStateStore.updateProgress(path, progress, "正在停止")
                    }
                    dispatchWaitingUpdates()
                    // stopIfIdle stops the service only when nothing is running or queued, so
                    // cancelling one waiting path while another runs just refreshes the
                    // notification.
                    stopIfIdle()
                }
            }
            ACTION_MARK_OPEN -> intent?.getStringExtra(EXTRA_TXT_PATH)?.let { path ->
                if (path.isNotBlank()) {
                    synchronized(queueLock) {
                        // The flag is stored even if the path is not queued; it is read when a
                        // conversion of that path succeeds.
                        openAfterPaths.add(path)
                        persistState()
                    }
                }
            }
        }
        // A loop that is still active picks up newly queued paths on its own, so only a missing or
        // finished job needs a new launch.
        if (conversionJob == null || !conversionJob!!.isActive) {
            if (!hasPendingWork()) {
                stopIfIdle()
            } else {
                conversionJob = scope.launch {
                    while (true) {
                        // Taking the head and setting currentPath in one locked step keeps
                        // hasPendingWork true between dequeue and start, and persisting here
                        // records the path as current so a restart converts it again.
                        val nextPath = synchronized(queueLock) {
                            if (queue.isEmpty()) {
                                null
                            } else {
                                val path = queue.removeFirst()
                                currentPath = path
                                persistState()
                                path
                            }
                        } ?: break

                        val fileName = File(nextPath).name
                        ImportStateStore.updateProgress(nextPath, 5, "准备转换")
                        // runCatching turns a thrown conversion error into a failed Result, so one
                        // bad file moves the loop on to the next path instead of ending it.
                        val result = withContext(Dispatchers.IO) {
                            runCatching { EpubConverter.convertTxtToEpub(this@TxtConversionForegroundService, nextPath) }
                        }
                        val epubPath = result.getOrNull()
                        if (epubPath != null) {
                            // remove returns whether the path was flagged, which becomes the open
                            // flag in the completion broadcast; clearing currentPath and the set
                            // entry inside the same lock makes the path acceptable for queuing
                            // again.
                            val shouldOpen = synchronized(queueLock) {
                                val open = openAfterPaths.remove(nextPath)
                                currentPath = null
                                queuedPaths.remove(nextPath)
                                persistState()
                                open
                            }
                            broadcastCompletion(nextPath, epubPath, shouldOpen)
                        } else {
                            synchronized(queueLock) {
                                currentPath = null
                                queuedPaths.remove(nextPath)
                                openAfterPaths.remove(nextPath)
                                persistState()
                            }
                            ImportStateStore.failed(nextPath, fileName, result.exceptionOrNull()?.message)
                        }
                        // Every queued path moves up one place after a conversion ends, so their
                        // waiting positions are recomputed.
                        dispatchWaitingUpdates()
                    }
                    // Persists once more after the queue is found empty, so the saved queue and
                    // current path match the cleared state before stopping.
                    synchronized(queueLock) { persistState() }
                    stopIfIdle()
                }
            }
        }
        refreshNotification()
        // Sticky only while work is pending, so the system may recreate the service and
        // restoreState can resume from preferences.
        return if (hasPendingWork()) START_STICKY else START_NOT_STICKY
    }

    fun enqueue(path: String, openAfterConversion: Boolean) {
        // With a cached EPUB the path is never queued: its state is dropped, and completion is
        // broadcast only if opening was requested.
        EpubConverter.findCachedEpub(this, path)?.let { cached ->
            ImportStateStore.removeState(path)
            if (openAfterConversion) {
                broadcastCompletion(path, cached, true)
            }
            stopIfIdle()
            return
        }
        // Adding the open flag before the duplicate check lets a repeat request mark an already
        // queued or running path to open when done.
        synchronized(queueLock) {
            if (openAfterConversion) {
                openAfterPaths.add(path)
            }
            TxtConversionTracker.unregister(path)
            if (path !in queuedPaths && currentPath != path) {
                queuedPaths.add(path)
                queue.addLast(path)
            }
            persistState()
        }
        dispatchWaitingUpdates()
    }

    /**
     * Called after each cancel and at the end of the loop; while work remains it only refreshes
     * the notification.
     */
    fun stopIfIdle() {
        if (hasPendingWork()) {
            refreshNotification()
            return
        }
        synchronized(queueLock) {
            // Clearing waitingPaths means a later dispatch does not treat these paths as having
            // left the visible list.
            waitingPaths.clear()
            persistState()
        }
        handler.removeCallbacks(notifyRunnable)
        if (foreground) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            foreground = false
        }
        stopSelf()
    }

    /**
     * Reads queue, currentPath and openAfterPaths without locking, so callers call it while
     * holding queueLock. apply writes asynchronously, so a later change made before the write
     * finishes replaces it.
     */
    fun persistState() {
        val queueArray = JSONArray()
        queue.forEach { queueArray.put(it) }
        val openArray = JSONArray()
        openAfterPaths.forEach { openArray.put(it) }
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .edit()
            .putString(KEY_QUEUE, queueArray.toString())
            .putString(KEY_CURRENT, currentPath)
            .putString(KEY_OPEN_AFTER, openArray.toString())
            .apply()
    }

    /**
     * For example, a saved queue of a, b with saved current c becomes the deque c, a, b, so an
     * interrupted conversion is retried first. Blank entries are skipped. Open flags are reloaded,
     * while waiting paths start empty.
     */
    fun restoreState() {
        synchronized(queueLock) {
            // Returns early once loaded, so the many onStartCommand calls never overwrite the
            // in-memory queue with older persisted data.
            if (restored) return
            val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            val queueRaw = prefs.getString(KEY_QUEUE, null)
            val currentRaw = prefs.getString(KEY_CURRENT, null)
            val openRaw = prefs.getString(KEY_OPEN_AFTER, null)
            queue.clear()
            queuedPaths.clear()
            openAfterPaths.clear()
            waitingPaths.clear()
            currentPath = null
            if (!queueRaw.isNullOrBlank()) {
                val array = JSONArray(queueRaw)
                for (i in 0 until array.length()) {
                    val path = array.optString(i)
                    if (path.isNotBlank()) {
                        queue.addLast(path)
                        queuedPaths.add(path)
                    }
                }
            }
            currentRaw?.takeIf { it.isNotBlank() }?.let {
                queue.addFirst(it)
                queuedPaths.add(it)
            }
            if (!openRaw.isNullOrBlank()) {
                val array = JSONArray(openRaw)
                for (i in 0 until array.length()) {
                    val path = array.optString(i)
                    if (path.isNotBlank()) openAfterPaths.add(path)
                }
            }
            restored = true
        }
        // Recomputes waiting text for the rebuilt queue, since waitingPaths was just emptied.
        dispatchWaitingUpdates()
    }

    fun scheduleNotificationUpdate() {
        if (notifyScheduled) return
        notifyScheduled = true
        // With the 200 ms interval, a call 50 ms after the last notify posts with a 150 ms delay,
        // and a call 300 ms after posts at once.
        val elapsed = SystemClock.elapsedRealtime() - lastNotifyTime
        val delay = if (elapsed >= NOTIFY_INTERVAL_MS) 0L else NOTIFY_INTERVAL_MS - elapsed
        handler.postDelayed(notifyRunnable, delay)
    }

    fun broadcastCompletion(path: String, epubPath: String, openAfterConversion: Boolean) {
        val intent = Intent(ACTION_CONVERSION_COMPLETED).apply {
            // Limited to this app's package, so only its own receivers get the completion
            // broadcast.
            setPackage(packageName)
            putExtra(EXTRA_TXT_PATH, path)
            putExtra(EXTRA_EPUB_PATH, epubPath)
            putExtra(EXTRA_OPEN_AFTER_CONVERSION, openAfterConversion)
        }
        sendBroadcast(intent)
    }

    fun updateNotification(path: String, progress: Int, detail: String, indeterminate: Boolean) {
        // The count includes the running path, so one conversion plus two waiting shows 3.
        val queueSize = synchronized(queueLock) { queue.size + if (currentPath != null) 1 else 0 }
        // A name that is only an extension, such as ".txt", leaves nothing after stripping, so the
        // full name is used instead.
        val fileName = File(path).nameWithoutExtension.ifBlank { File(path).name }
        val title = getString(R.string.txt_conversion_notification_title)
        val content = getString(R.string.txt_conversion_notification_content, fileName, detail, queueSize)
        // Progress is clamped to 0..100, so out-of-range stored values cannot break the bar.
        notificationState = NotificationState(title, progress.coerceIn(0, 100), content, indeterminate)
        scheduleNotificationUpdate()
    }

    fun refreshNotification() {
        val path = synchronized(queueLock) { currentPath }
        // With nothing running and an empty queue, notificationState is left as it was and no
        // refresh is scheduled.
        if (path == null) {
            val queueSize = synchronized(queueLock) { queue.size }
            if (queueSize > 0) {
                val content = getString(R.string.txt_conversion_notification_waiting, queueSize)
                notificationState = NotificationState(
                    getString(R.string.txt_conversion_notification_title),
                    0,
                    content,
                    true
                )
                scheduleNotificationUpdate()
            }
            return
        }
        val progress = ImportStateStore.getState(path)
        val stage = progress?.text ?: getString(R.string.txt_conversion_notification_running)
        updateNotification(
            path = path,
            progress = progress?.progress ?: 0,
            detail = stage,
            indeterminate = progress == null || isActiveStage(progress.text)
        )
    }

    companion object {
        private const val PREFS_NAME = "txt_conversion_service"
        private const val KEY_QUEUE = "queue"
        private const val KEY_CURRENT = "current"
        private const val KEY_OPEN_AFTER = "open_after"
        /**
         * Only this many queued paths at the head of the queue get waiting text in
         * ImportStateStore.
         */
        private const val MAX_VISIBLE_WAITING_IMPORTS = 12
        private const val NOTIFY_INTERVAL_MS = 200L
        const val EXTRA_TXT_PATH = "extra_txt_path"
        const val EXTRA_TXT_PATHS = "extra_txt_paths"
        const val EXTRA_EPUB_PATH = "extra_epub_path"
        const val EXTRA_OPEN_AFTER_CONVERSION = "extra_open_when_ready"
        const val ACTION_ENQUEUE = "com.elremex.wemedev.action.TXT_CONVERSION_ENQUEUE"
        const val ACTION_ENQUEUE_BATCH = "com.elremex.wemedev.action.TXT_CONVERSION_ENQUEUE_BATCH"
        const val ACTION_CANCEL = "com.elremex.wemedev.action.TXT_CONVERSION_CANCEL"
        const val ACTION_RETRY = "com.elremex.wemedev.action.TXT_CONVERSION_RETRY"
        const val ACTION_MARK_OPEN = "com.elremex.wemedev.action.TXT_CONVERSION_MARK_OPEN"
        const val ACTION_CONVERSION_COMPLETED = "com.elremex.wemedev.action.TXT_CONVERSION_COMPLETED"

        /**
         * Companion state lives as long as the process, not the service instance, so every access
         * goes through queueLock.
         */
        val queue = ArrayDeque<String>()
        /**
         * Mirrors the deque plus the running path, giving constant-time duplicate checks.
         */
        val queuedPaths = mutableSetOf<String>()
        val openAfterPaths = mutableSetOf<String>()
        /**
         * The paths given waiting text by the last dispatchWaitingUpdates call, kept to find which
         * ones have since left the visible list.
         */
        val waitingPaths = mutableSetOf<String>()
        val queueLock = Any()
        var restored = false
        var currentPath: String? = null

        fun hasPendingWork(): Boolean = synchronized(queueLock) {
            currentPath != null || queue.isNotEmpty()
        }

        /**
         * A null stage, or any text not listed here, counts as not active.
         */
        fun isActiveStage(stage: String?): Boolean {
            return stage == "正在转码" ||
                stage == "准备转换" ||
                stage == "初始化容器" ||
                stage == "读取文本" ||
                stage == "分析编码" ||
                stage == "识别编码" ||
                stage == "按指定编码解码" ||
                stage == "尝试解码" ||
                stage == "校验编码" ||
                stage == "编码已确定" ||
                stage == "深度纠错" ||
                stage == "清理文本" ||
                stage == "解析文本"
        }

        fun dispatchWaitingUpdates() {
            val snapshot = synchronized(queueLock) {
                val visiblePaths = queue.take(MAX_VISIBLE_WAITING_IMPORTS)
                // A running conversion counts as one place ahead: with current set and queue a, b,
                // a gets position 1 and b position 2; with nothing running, a gets position 0 and
                // shows only the plain waiting text.
                val offset = if (currentPath == null) 0 else 1
                // Paths visible last time but not now, because they started, finished, were
                // cancelled or fell past the first twelve.
                val removedPaths = waitingPaths.filterNot { it in visiblePaths }
                waitingPaths.clear()
                waitingPaths.addAll(visiblePaths)
                Triple(visiblePaths, offset, removedPaths)
            }
            val (visiblePaths, offset, removedPaths) = snapshot
            visiblePaths.forEachIndexed { index, path ->
                val position = index + offset
                val stage = if (position <= 0) {
                    "等待中"
                } else {
                    ProgressFormatter.format(position, "等待中（前方", "本）")
                }
                // Waiting paths are all given progress 1, whatever their position.
                ImportStateStore.updateProgress(path, 1, stage)
            }
            removedPaths.forEach { path ->
                val current = ImportStateStore.getState(path)
                // Drop entries that left the visible waiting list while still marked as waiting
                if (current != null && current.text.startsWith("等待中")) {
                    ImportStateStore.removeState(path)
                }
            }
        }
    }
}
