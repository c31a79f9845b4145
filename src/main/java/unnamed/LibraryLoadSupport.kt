package unnamed

interface LibraryLoadSupport : ConnectionAccess {
    /**
     * Runs block inside a transaction of the given type and returns its result.
     */
    suspend fun <R> withTransaction(type: TransactionType, block: suspend (Any?) -> R): R
    suspend fun initialize()
}
