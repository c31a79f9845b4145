/*
 * Ties a coroutine scope to a lifecycle: it cancels the scope's context when the state is below
 * INITIALIZED, and otherwise registers the given scope as an observer.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

fun CoroutineScope.guardLifecycle(lifecycleScope: ViewModelScope) {
    val storeOwner = lifecycleScope.lifecycle
    val lifecycleState = (storeOwner as LifecycleRegistry).state
    if (lifecycleState < LifecycleState.INITIALIZED) {
        coroutineContext.cancel()
    } else {
        storeOwner.addObserver(lifecycleScope)
    }
}
