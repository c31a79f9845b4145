package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Switches to the main thread's immediate dispatcher and hands the block on with the calling scope.
suspend fun CoroutineScope.mainDispatch(
    dispatchTarget: DispatchTarget,
    minState: LifecycleState,
    block: suspend CoroutineScope.() -> Unit
) {
    // Keep the caller's scope here, because inside withContext the receiver becomes the new scope.
    val scope = this
    withContext(Dispatchers.Main.immediate) {
        dispatchInState(dispatchTarget, minState, scope, block)
    }
}
