/*
 * Runs one of two transition steps on the object it holds, chosen by the constructor that built
 * it. Kind 0 begins a delayed transition in the container. Kind 1 either waits for the transition
 * to end or finishes the stored transition controller.
 */
package unnamed

import android.view.ViewGroup

import androidx.fragment.app.g

class FragmentTransitionTask private constructor(
    @JvmField val kind: Int,
    @JvmField val fragment: g,
    @JvmField val transition: Any?,
    @JvmField val container: ViewGroup?,
) : Function0<Unit> {
    /**
     * The two public constructors differ only in parameter order: container before transition
     * gives kind 0, and transition before container gives kind 1.
     */
    constructor(fragment: g, container: ViewGroup?, transition: Any?) : this(0, fragment, transition, container)

    constructor(fragment: g, transition: Any?, container: ViewGroup?) : this(1, fragment, transition, container)

    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.f.beginDelayedTransition(container, transition)
            }
            else -> {
                val effect = fragment
                val infos = effect.c
                val transitionImpl = effect.f
                // Only wait for the transition end when at least one operation is not yet settled.
                if (infos.isNotEmpty() && infos.any { !it.operation.g }) {
                    val signal = CancellationSignal()
                    val firstFragment = infos[0].operation.c
                    val onEnd = InvalidateRunnable(effect, 16)
                    transitionImpl.setListenerForTransitionEnd(firstFragment, transition, signal, onEnd)
                    signal.cancel()
                } else {
                    // Requires the controller that TransitionSetupAction stored after starting the
                    // transition, and throws if it is null.
                    val controller = effect.q!!
                    transitionImpl.finishTransition(controller, SwitchRunnable(10, effect, container))
                }
            }
        }
    }
}
