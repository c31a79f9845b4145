/*
 * Runs an action while counting nesting depth on the context's TransactionCounter, decrementing
 * afterwards even when the action throws.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

suspend fun <R> CoroutineScope.runInTransaction(
    action: suspend () -> R
): R {
    // Throws NullPointerException when the scope's context carries no TransactionCounter.
    val counter = this.coroutineContext[TransactionCounter]!!
    counter.count.incrementAndGet()
    return try {
        action.invoke()
    } finally {
        val newCount = counter.count.decrementAndGet()
        // A negative count means more releases than starts, and check throws
        // IllegalStateException.
        check(newCount >= 0) { "Transaction was never started or was already released." }
    }
}
