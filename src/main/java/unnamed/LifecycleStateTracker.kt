/*
 * Forwards a lifecycle event to one observer while tracking state. Both fields and the owner must
 * be non-null before dispatching.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleStateTracker {
    @JvmField
    var observer: LifecycleEventObserver? = null
    @JvmField
    var currentState: Lifecycle.State? = null

    fun dispatchEvent(owner: LifecycleOwner?, event: Lifecycle.Event) {
        val target = event.targetState
        val state1 = currentState!!
        // During the callback, the state is the lower of the old state and the target state. For
        // example, ON_STOP from RESUMED shows CREATED, and ON_START from CREATED stays CREATED.
        // Afterwards the state becomes the target.
        currentState = if (target.compareTo(state1) < 0) target else state1
        observer!!.onStateChanged(owner!!, event)
        currentState = target
    }
}
