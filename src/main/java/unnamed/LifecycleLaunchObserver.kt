/*
 * Runs a block only between a start event and a stop event. The start event launches it in the
 * scope, and the stop event cancels that job. ON_DESTROY resumes the waiting continuation. The
 * mutex makes a relaunched block wait until a cancelled run leaves the lock.
 */
package unnamed

import androidx.lifecycle.Lifecycle.Event as LifecycleEvent
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.Result
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LifecycleLaunchObserver(
    val startEvent: LifecycleEvent,
    val jobRef: Ref.ObjectRef<Job?>,
    val scope: CoroutineScope,
    val stopEvent: LifecycleEvent,
    val continuation: CancellableContinuation<Unit>,
    val mutex: Mutex,
    val block: suspend CoroutineScope.() -> Unit,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        if (event == startEvent) {
            jobRef.element = scope.launch {
                mutex.withLock { block(this) }
            }
            // Because of this return, a start event never reaches the ON_DESTROY check.
            return
        } else if (event == stopEvent) {
            jobRef.element?.cancel()
            jobRef.element = null
        }
        if (event == LifecycleEvent.ON_DESTROY) {
            continuation.resumeWith(Result.success(Unit))
        }
    }
}
