/*
 * Wraps a suspending block so it can be invoked with a coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ScopedBlockCoroutine(private val block: suspend (CoroutineScope) -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) = block(scope)
}
