/*
 * Counts resumed and started activities on owner to drive process-wide lifecycle events. The last
 * pause posts owner's delayed pause runnable after 700 ms. The last stop dispatches ON_STOP when
 * resumeDispatchPending is set, then marks pauseDispatchPending.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.os.Bundle

class ProcessLifecycleCallbacks(private val owner: AppLifecycleOwner) : BaseLifecycleCallbacks() {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Below API 29 the listener is attached to the activity's report fragment; from 29,
        // onActivityPreCreated registers PostLifecycleCallbacks instead.
        if (Build.VERSION.SDK_INT < 29) {
            val fragment = activity.fragmentManager
                .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")
            (fragment as ReportFragment).initializationListener = owner.initializationListener
        }
    }

    override fun onActivityPaused(activity: Activity) {
        owner.resumedCount--
        if (owner.resumedCount == 0) {
            val j = owner.handler!!
            j.postDelayed(owner.delayedPauseRunnable, 700L)
        }
    }

    override fun onActivityPreCreated(activity: Activity, bundle: Bundle?) {
        ActivityCallbacksRegistrar.registerCallbacks(activity, PostLifecycleCallbacks(owner))
    }

    override fun onActivityStopped(activity: Activity) {
        owner.startedCount--
        if (owner.startedCount == 0) {
            if (owner.resumeDispatchPending) {
                owner.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP)
                owner.pauseDispatchPending = true
            }
        }
    }
}
