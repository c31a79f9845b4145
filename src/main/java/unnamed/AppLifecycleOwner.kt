/*
 * Turns activity resume counts into lifecycle events on its registry, so it acts as one lifecycle
 * owner for the whole process. When the resumed count first rises from zero, it dispatches
 * ON_RESUME if one is due. Otherwise it cancels the delayed pause runnable. That runnable
 * dispatches ON_PAUSE and sets both pending flags again.
 */
package unnamed

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

object AppLifecycleOwner : LifecycleOwner {
    var startedCount = 0
    var resumedCount = 0

    val registry = LifecycleRegistry(this)
    val initializationListener = InitializationListener(this)
    val delayedPauseRunnable = Runnable {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        resumeDispatchPending = true
        pauseDispatchPending = true
    }
    var handler: Handler? = null
    var resumeDispatchPending = true
    var pauseDispatchPending = true

    fun activityResumed() {
        // Only the step from zero acts: a count going from 0 to 1 dispatches or cancels, and 1 to
        // 2 does nothing.
        if (++resumedCount == 1) {
            if (resumeDispatchPending) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                resumeDispatchPending = false
            } else {
                val mainHandler = handler
                // Handler must be set before this branch runs, or the non-null assertion throws.
                mainHandler!!.removeCallbacks(delayedPauseRunnable)
            }
        }
    }

    override val lifecycle: Lifecycle
        get() = registry
}
