package unnamed

import java.io.File

/** What the FTP server reports to the Wi-Fi transfer state. */
interface FtpListener {
    fun onServerStarted(port: Int)
    fun onClientConnected(clientIp: String)
    fun onUploadStarted(transferId: String, fileName: String)
    fun onUploadProgress(bytes: Long, transferId: String, fileName: String)
    fun onFileReceived(file: File)
    fun onUploadFinished(transferId: String, fileName: String, success: Boolean)
    fun onError(error: Exception)
}
