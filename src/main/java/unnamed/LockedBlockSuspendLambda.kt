/*
 * Runs a suspending block in its own coroutine scope while holding the mutex; finally unlocks it
 * even when the block throws.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex

suspend fun lockedBlock(
    mutex: Mutex,
    action: suspend CoroutineScope.() -> Unit
) {
    mutex.lock()
    try {
        coroutineScope { action() }
    } finally {
        mutex.unlock()
    }
}
