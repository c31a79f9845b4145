/*
 * Turns FTP and HTTP transfer-server events into updates of the shared WifiShare state, each under
 * WifiShare.lock so log lines, counters and the transfer table change together. The listener
 * overrides only forward to companion functions, which can also be called directly without an
 * instance; kind is stored but not read here. A transfer should go start, progress updates, then
 * end: start raises connectionCount and adds the transfer, end lowers the count and removes it.
 * Most events append a log line and notify listeners at once, while progress updates notify only
 * when 80 ms have passed since WifiShare.lastStatusTime.
 */
package unnamed

import android.os.SystemClock
import java.io.File

/**
 * The Wi-Fi transfer event log: kind 26 listens to the FTP server, kind 27 to the HTTP server.
 */
class CodecFactory(
    val kind: Int
) : FtpListener, HttpTransferListener {

    override fun onServerStarted(port: Int) = logFtpStarted(port)
    override fun onClientConnected(clientIp: String) = logFtpClientConnected(clientIp)
    override fun onUploadStarted(transferId: String, fileName: String) = logTransferStart(transferId, fileName)
    override fun onUploadProgress(bytes: Long, transferId: String, fileName: String) = logTransferBytes(bytes, transferId, fileName)
    override fun onFileReceived(file: File) = logFileReceived(file)
    override fun onUploadFinished(transferId: String, fileName: String, success: Boolean) = endTransfer(transferId, fileName, success)
    /**
     * Every error reported through this listener is logged as an FTP disconnect, whichever kind
     * this instance has.
     */
    override fun onError(error: Exception) = logFtpClientDisconnected(error)
    override fun onHttpStarted(port: Int) = logHttpStarted(port)
    override fun onFileSaved(file: File) = logFileSaved(file)
    override fun onTransferEnd(transferId: String, fileName: String, success: Boolean) = endTransferRecord(transferId, fileName, success)

    companion object {
        fun logFtpClientConnected(clientIp: String) {
            synchronized(WifiShare.lock) {
                WifiShare.appendLog("FTP 客户端连接：$clientIp")
                WifiShare.notifyListeners()
            }
        }

        fun logHttpClientConnected(clientIp: String) {
            synchronized(WifiShare.lock) {
                WifiShare.appendLog("HTTP 客户端连接：$clientIp")
                WifiShare.notifyListeners()
            }
        }

        fun logFtpClientDisconnected(error: Exception) {
            synchronized(WifiShare.lock) {
                // A null message adds nothing; a message "timeout" yields the suffix ": timeout".
                WifiShare.appendLog("FTP client disconnected unexpectedly${error.message?.let { ": $it" }.orEmpty()}")
                WifiShare.notifyListeners()
            }
        }

        fun logHttpClientDisconnected(error: Exception) {
            synchronized(WifiShare.lock) {
                WifiShare.appendLog("HTTP client disconnected unexpectedly${error.message?.let { ": $it" }.orEmpty()}")
                WifiShare.notifyListeners()
            }
        }

        fun logFileReceived(file: File) {
            synchronized(WifiShare.lock) {
                // WifiShare.port is raised by one per received file, under the same lock as the
                // log line so the two stay in step.
                WifiShare.port = WifiShare.port + 1
                WifiShare.appendLog("接收文件：${file.name}")
                WifiShare.notifyListeners()
            }
        }

        fun logFileSaved(file: File) {
            synchronized(WifiShare.lock) {
                WifiShare.port = WifiShare.port + 1
                WifiShare.appendLog("接收文件：${file.name}")
                WifiShare.notifyListeners()
            }
        }

        fun logFtpStarted(port: Int) {
            synchronized(WifiShare.lock) {
                // Setting running before notifying lets listeners see the started state in the
                // same update.
                WifiShare.running = true
                WifiShare.appendLog("FTP 已启动（端口 $port）")
                WifiShare.notifyListeners()
            }
        }

        fun logHttpStarted(port: Int) {
            synchronized(WifiShare.lock) {
                WifiShare.running = true
                WifiShare.appendLog("HTTP 已启动（端口 $port）")
                WifiShare.notifyListeners()
            }
        }

        fun endTransfer(transferId: String, fileName: String, success: Boolean) {
            synchronized(WifiShare.lock) {
                // The count is clamped at zero, so an end without a matching start leaves 0 rather
                // than -1: current 0 gives (0 - 1).coerceAtLeast(0) = 0.
                WifiShare.connectionCount.getAndUpdate { current -> (current - 1).coerceAtLeast(0) }
                WifiShare.removeTransfer(transferId)
                WifiShare.appendLog(if (success) "传输完成：$fileName" else "传输失败：$fileName")
                WifiShare.notifyListeners()
            }
        }

        fun endTransferRecord(transferId: String, fileName: String, success: Boolean) {
            synchronized(WifiShare.lock) {
                WifiShare.connectionCount.getAndUpdate { current -> (current - 1).coerceAtLeast(0) }
                WifiShare.removeTransfer(transferId)
                WifiShare.appendLog(if (success) "传输完成：$fileName" else "传输失败：$fileName")
                WifiShare.notifyListeners()
            }
        }

        fun logTransferBytes(bytes: Long, transferId: String, fileName: String) {
            synchronized(WifiShare.lock) {
                // The byte count goes in the transferred position with -1L as total, unlike
                // logTransferProgress, which passes a real total.
                WifiShare.updateTransfer(transferId, fileName, bytes, -1L)
                val now = SystemClock.elapsedRealtime()
                // Throttles notifications: with lastStatusTime 1000, a call at 1050 updates the
                // transfer silently and one at 1080 notifies; the time is not written here.
                if (now - WifiShare.lastStatusTime >= 80L) {
                    WifiShare.notifyListeners()
                }
            }
        }

        fun logTransferProgress(transferId: String, fileName: String, transferred: Long, total: Long) {
            synchronized(WifiShare.lock) {
                WifiShare.updateTransfer(transferId, fileName, transferred, total)
                val now = SystemClock.elapsedRealtime()
                if (now - WifiShare.lastStatusTime >= 80L) {
                    WifiShare.notifyListeners()
                }
            }
        }

        fun logTransferStart(transferId: String, fileName: String) {
            synchronized(WifiShare.lock) {
                // Incrementing before addTransfer keeps connectionCount in step with the transfer
                // table for the later endTransfer or endTransferRecord.
                WifiShare.connectionCount.incrementAndGet()
                WifiShare.addTransfer(-1L, transferId, fileName)
                WifiShare.appendLog("开始接收：$fileName")
                WifiShare.notifyListeners()
            }
        }
    }
}
