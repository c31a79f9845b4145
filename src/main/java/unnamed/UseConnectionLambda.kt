/*
 * Runs block via useConnection(false, ...), wrapped in an InvalidationLambda for this database.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

suspend fun Database.runInWriteConnection(block: suspend () -> Any?): Any? = useConnection(false, InvalidationLambda(this, null, block))
