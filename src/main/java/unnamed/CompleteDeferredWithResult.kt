/*
 * Runs the block and completes the deferred with its value, or with the thrown exception, so
 * awaiting callers receive either outcome.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.completeWith

suspend fun <T> CoroutineScope.completeDeferredWithResult(
    deferred: CompletableDeferred<T>,
    block: suspend CoroutineScope.() -> T
) {
    val result = runCatching { block() }
    deferred.completeWith(result)
}
