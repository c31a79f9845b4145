/*
 * Runs a suspending block in a transaction on the given transactor while keeping the database's
 * invalidation tracker in step. When transactor.initialize() returns false, triggers are synced
 * before the transaction, and the observed table state is sent to the tracker's delegate
 * afterwards. Otherwise both tracker steps are skipped.
 */
package unnamed

import kotlin.coroutines.Continuation

class InvalidationLambda
    (
    private val database: RoomDatabase,
    private val block: Function1<Continuation<Any?>, Any?>
) {

    suspend operator fun invoke(transactor: LibraryLoadSupport): Any? {
        val dispatchers: LoadBooksBlock = LoadBooksBlock.IMMEDIATE
        if (!transactor.initialize()) {
            database.invalidationTracker.syncTriggers()
        }
        // The block runs inside TransactionBlockRunner with the IMMEDIATE value, and its result is
        // returned unchanged.
        val result = transactor.withTransaction(dispatchers, TransactionBlockRunner(null, block))
        // Outside of an enclosing transaction, push the changed tables to the tracker
        if (!transactor.initialize()) {
            val inTransaction = database.invalidationTracker
            val tableObserverState = inTransaction.tableObserverState
            inTransaction.delegate.observerTableState(inTransaction.tableObserverKey, tableObserverState)
        }
        return result
    }
}
