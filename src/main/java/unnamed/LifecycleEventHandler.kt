package unnamed

import kotlinx.coroutines.launch

class LifecycleEventHandler : LifecycleEventObserver {
    @JvmField
    val owner: Any
    @JvmField
    val kind: Int

    /**
     * Kind 0 needs owner to be a SavedStateRegistry; any other kind needs an
     * ImmersiveModeController.
     */
    constructor(owner: Any, kind: Int) {
        this.kind = kind
        this.owner = owner
    }

    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        when (kind) {
            0 -> {
                // isStarted is true only between ON_START and ON_STOP; other events leave it
                // unchanged.
                if (event == LifecycleEvent.ON_START) {
                    (owner as SavedStateRegistry).isStarted = true
                } else if (event == LifecycleEvent.ON_STOP) {
                    (owner as SavedStateRegistry).isStarted = false
                }
            }
            else -> {
                val controller = owner as ImmersiveModeController
                when (event) {
                    LifecycleEvent.ON_RESUME -> {
                        // Exceptions are logged with the callback name rather than propagated out
                        // of the lifecycle dispatch.
                        try {
                            // Only reapplies the delayed update on resume when immersive mode is
                            // on.
                            if (controller.isImmersive) {
                                controller.scope.launch { DelayedUpdateLambda(controller).invoke() }
                            }
                        } catch (error: Exception) {
                            controller.logError(ErrorInfo(error, "onActivityResume"))
                        }
                    }
                    LifecycleEvent.ON_DESTROY -> {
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
