/*
 * Holds process-wide Wi-Fi book sharing state: the WiFiBooks folder, FTP and HTTP server
 * instances, counters, per-transfer progress and a rolling log. initFiles must set the app context
 * and folder before initExporter can create the servers; addListener calls initFiles itself.
 * Listeners get a TransferSnapshot from buildStatus on registration and on each notifyListeners
 * call.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.text.format.DateFormat
import com.teltavik.bailing.R
import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

/** WiFi分享 */
object WifiShare {
    /** 同步锁 */
    val lock = Any()

    /** 获取应用的 Context，提供给部分组件使用 */
    var appContext: Context? = null

    /** 核心共享文件夹路径 */
    var rootDir: File? = null

    var logStore: FtpServer? = null
    var exporter: WifiTransferServer? = null

    var port = 0
    var running = false
    var startTime = 0L
    var bytesIn = 0L
    var bytesOut = 0L
    var clientCount = 0
    var transferStart = -1L
    var lastActivity = 0L
    var sharing = false
    var lastStatusTime = 0L
    var ftpUrl = ""
    var httpUrl = ""


    /** 连接数计数器 */
    val connectionCount = AtomicInteger(0)

    /** 用户界面状态更新流程使用的回调 */
    val listeners = CopyOnWriteArraySet<SnapshotApplier>()

    private val logLines = ArrayDeque<String>()

    private val transfers = LinkedHashMap<String, TransferState>()

    fun removeTransfer(key: String) {
        transfers.remove(key)?.let { state ->
            val transferred = state.received.coerceAtLeast(0L)
        }
    }

    /**
     * 用于更新实时文件传输的进度状态
     * @param key 内部状态的Key
     * @param fileName 文件名
     * @param received 当前已传输的字节大小
     * @param expected 总大小，仅在大于0且尚未记录时保存
     */
    fun updateTransfer(key: String, fileName: String, received: Long, expected: Long) {
        // A key first seen here gets expected 0, so a later positive size can still be recorded.
        val state = transfers.getOrPut(key) { TransferState(fileName, expected = 0L) }
        // The total is recorded at most once: 500 and then 800 leaves 500.
        if (expected > 0L && state.expected <= 0L) {
            state.expected = expected
        }
        // Negative progress is stored as 0.
        state.received = received.coerceAtLeast(0L)
    }

    fun addTransfer(type: Long, key: String, fileName: String) {
        // Only the first transfer sets startTime; nothing here resets it.
        if (startTime <= 0L) {
            startTime = System.currentTimeMillis()
        }
        // A size of 0 or less is stored as -1, marking the total as unknown; 2048 is kept as is.
        val expected = if (type <= 0L) -1L else type
        transfers[key] = TransferState(fileName, 0L, expected)
    }

    fun addListener(context: Context, listener: SnapshotApplier) {
        synchronized(lock) {
            initFiles(context)
            listeners.add(listener)
            // The new listener gets the current state at once, still inside the lock.
            listener.applySnapshot(buildStatus())
        }
    }

    fun appendLog(message: String) {
        if (message.isBlank()) return
        val line = "[${DateFormat.format("HH:mm:ss", Date())}] $message"
        // The newest line goes first, and past 240 lines the oldest are dropped from the end.
        logLines.addFirst(line)
        while (logLines.size > 240) {
            logLines.removeLast()
        }
    }

    fun buildStatus(): TransferSnapshot {
        val path = rootDir?.absolutePath ?: ""
        val address = Assertions.localIpAddress()
        // The URLs refresh only while running with a known address; otherwise the earlier values
        // are reported.
        if (running && address.isNotBlank()) {
            ftpUrl = "ftp://$address:2121"
            httpUrl = "http://$address:2122"
        }
        return TransferSnapshot(
            serverRunning = running,
            activeTransfers = connectionCount.get().coerceAtLeast(0),
            importedCount = port,
            bytesReceived = if (sharing) bytesIn else 0L,
            bytesExpected = if (sharing) bytesOut else 0L,
            percent = if (sharing) clientCount else 0,
            sessionStartedAtMs = if (sharing && lastActivity > 0L) lastActivity else 0L,
            etaSeconds = if (sharing) transferStart else -1L,
            ftpAddress = ftpUrl,
            httpAddress = httpUrl,
            targetFolder = path,
            logs = logLines.toList()
        )
    }

    /** 按需创建两个服务实例 */
    fun initExporter() {
        // Returns without creating anything until initFiles has set the context and folder.
        val willUse = appContext ?: return
        val dir = rootDir ?: return
        if (logStore == null) {
            logStore = FtpServer(dir, ServerCallback(17), CodecFactory(26))
        }
        if (exporter == null) {
            val publicName = willUse.getString(R.string.app_name)
            exporter = WifiTransferServer(dir, CodecFactory(27), publicName)
        }
    }

    fun initFiles(context: Context) {
        // Runs once per process, so the first context passed in is the one kept.
        if (appContext != null) return
        appContext = context.applicationContext
        val wifiBooks = File(appContext?.getExternalFilesDir(null), "WiFiBooks")
        if (!wifiBooks.exists()) {
            wifiBooks.mkdirs()
        }
        rootDir = wifiBooks
        if (ftpUrl.isBlank()) {
            ftpUrl = ""
            httpUrl = ""
        }
    }

    /** 通知用户界面更新 */
    fun notifyListeners() {
        // The last notification time comes from a monotonic clock, so wall-clock changes don't
        // affect it.
        lastStatusTime = SystemClock.elapsedRealtime()
        val status = buildStatus()
        // The copy-on-write set lets listeners be added or removed during this loop.
        listeners.forEach { it.applySnapshot(status) }
    }
}
