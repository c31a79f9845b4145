/*
 * Tracks one file transfer: bytes received start at 0, expected starts at -1, and the start time
 * is taken at creation.
 */
package unnamed

data class TransferState(
    val fileName: String,
    var received: Long = 0,
    var expected: Long = -1,
    val startedAtMs: Long = System.currentTimeMillis()
)
