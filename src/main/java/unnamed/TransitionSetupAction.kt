/*
 * Starts a transition in a container and stores the returned controller on the held object. On
 * success, it hands back a kind-1 FragmentTransitionTask through resultRef for the caller to run
 * later.
 */
package unnamed

import android.util.Log
import android.view.ViewGroup

import java.util.Objects

import kotlin.jvm.internal.Ref

import androidx.fragment.app.g

class TransitionSetupAction(
    @JvmField val fragment: g,
    @JvmField val container: ViewGroup,
    @JvmField val transition: Any?,
    @JvmField val resultRef: Ref.ObjectRef<Any?>,
) : Function0<Unit> {
    override fun invoke() {
        val transitionImpl = fragment.f
        val result = transitionImpl.startTransition(container, transition)
        fragment.q = result
        // The result is stored before this check, so a null start still overwrites q with null
        // before throwing.
        if (result == null) {
            throw IllegalStateException("Unable to start transition $transition for container $container.")
        }
        resultRef.element = FragmentTransitionTask(fragment, transition, container)
        if (Log.isLoggable("FragmentManager", 2)) {
            Objects.toString(fragment.d)
            Objects.toString(fragment.e)
        }
    }
}
