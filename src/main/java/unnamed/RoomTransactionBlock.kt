/*
 * Runs a block either directly on the raw connection or inside a transaction. For write
 * transactions, invalidation triggers are synced before the block and a refresh is started after
 * it, each step only when initialize() returns false.
 */
package unnamed

class RoomTransactionBlock(
    private val database: Database,
    private val transactional: Boolean,
    private val readOnly: Boolean,
    private val block: (Any?) -> Any?
) {
    suspend operator fun LibraryLoadSupport.invoke(): Any? {
        // The non-transactional path skips the invalidation tracker entirely.
        return if (!transactional) {
            block((this as RawConnectionAccessor).rawConnection)
        } else {
            // A read-only block uses a DEFERRED transaction and a write uses IMMEDIATE, which in
            // SQLite takes the write lock at the start.
            val transactionType = if (readOnly) LoadBooksBlock.DEFERRED else LoadBooksBlock.IMMEDIATE
            if (!readOnly) {
                val skipTrackerCheck = initialize() as Boolean
                if (!skipTrackerCheck) {
                    database.invalidationTracker.syncTriggers()
                }
            }
            // If the block throws, this call throws as well and the refresh below is skipped.
            val result = withTransaction(transactionType, RunWithConnectionLambda(null, block))
            if (!readOnly) {
                val skipTrackerCheck = initialize() as Boolean
                if (!skipTrackerCheck) {
                    val invalidationTracker = database.invalidationTracker
                    invalidationTracker.implementation.refreshInvalidationAsync(
                        invalidationTracker.onRefreshScheduled,
                        invalidationTracker.onRefreshCompleted
                    )
                }
            }
            result
        }
    }
}
