/*
 * Holds one lock history entry: book, action, time, and optional unlock method.
 */
package unnamed

data class LockHistoryRecord(
    val bookName: String,
    val action: String,
    val timestamp: Long,
    val unlockMethod: String?
)
