/*
 * Ties an ImmersiveModeController to a lifecycle. On resume, an immersive controller launches a
 * delayed update on its scope, and on destroy the controller is disposed. Errors from either step
 * are logged with the step's name instead of propagating, and other events are ignored.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.launch

class LifecycleEventHandler : LifecycleEventObserver {
    @JvmField
    val owner: Any
    @JvmField
    val kind: Int

    /** The owner is an ImmersiveModeController. */
    constructor(owner: Any, kind: Int) {
        this.kind = kind
        this.owner = owner
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            else -> {
                // Every kind takes this path, so the owner must be an ImmersiveModeController or
                // the cast throws.
                val controller = owner as ImmersiveModeController
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        try {
                            if (controller.isImmersive) {
                                controller.scope.launch { delayedUpdate(controller) }
                            }
                        } catch (error: Exception) {
                            controller.logError(ErrorInfo(error, "onActivityResume"))
                        }
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        try {
                            controller.dispose()
                        } catch (error: Exception) {
                            controller.logError(ErrorInfo(error, "onActivityDestroy"))
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
