package unnamed

import java.io.File

/** What the HTTP upload server reports to the Wi-Fi transfer state. */
interface HttpTransferListener {
    fun onHttpStarted(port: Int)
    fun onFileSaved(file: File)
    fun onTransferEnd(transferId: String, fileName: String, success: Boolean)
}
