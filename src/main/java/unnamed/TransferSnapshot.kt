/*
 * Holds one immutable reading of a file-transfer session: server state, transfer counts, byte
 * progress with percent and ETA, the FTP and HTTP addresses, target folder and log lines.
 */
package unnamed

data class TransferSnapshot(
    val serverRunning: Boolean,
    val activeTransfers: Int,
    val importedCount: Int,
    val bytesReceived: Long,
    val bytesExpected: Long,
    val percent: Int,
    val sessionStartedAtMs: Long,
    val etaSeconds: Long,
    val ftpAddress: String,
    val httpAddress: String,
    val targetFolder: String,
    val logs: List<String>,
) {
    /**
     * Prints under the label Snapshot instead of the class name, listing every field in
     * declaration order.
     */
    override fun toString(): String =
        "Snapshot(serverRunning=$serverRunning, activeTransfers=$activeTransfers, importedCount=$importedCount, " +
            "bytesReceived=$bytesReceived, bytesExpected=$bytesExpected, percent=$percent, " +
            "sessionStartedAtMs=$sessionStartedAtMs, etaSeconds=$etaSeconds, ftpAddress=$ftpAddress, " +
            "httpAddress=$httpAddress, targetFolder=$targetFolder, logs=$logs)"
}
