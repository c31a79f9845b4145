package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] on a writable connection of [database].
 */
class UseConnectionLambda2(
    private val database: Database,
    private val block: suspend () -> Any?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Whatever the connection block returns is handed back unchanged as this lambda's result.
        return database.useConnection(false, ConnectionBlockLambda(database, block))
    }
}
