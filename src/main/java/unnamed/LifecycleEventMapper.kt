package unnamed

import androidx.lifecycle.Lifecycle.Event as LifecycleEvent
import androidx.lifecycle.Lifecycle.State as LifecycleState

object LifecycleEventMapper {
    /**
     *
     * @return [LifecycleEvent] or null, if there is no event leading **down** _from_ this state.
     */
    @JvmStatic
    fun downFrom(state: LifecycleState): LifecycleEvent? {
        // Going down, RESUMED pauses, STARTED stops and CREATED is destroyed. Any other state has
        // no downward event.
        when(state) {
            LifecycleState.STARTED -> {return LifecycleEvent.ON_STOP
            }
            LifecycleState.RESUMED -> {return LifecycleEvent.ON_PAUSE
            }
            LifecycleState.CREATED -> {return LifecycleEvent.ON_DESTROY
            }
            else -> {return null
            }
        }
    }

    /**
     *
     * @return [LifecycleEvent] or null, if there is no event leading **up** _from_ this state.
     */
    @JvmStatic
    fun upFrom(state: LifecycleState): LifecycleEvent? {
        // Mirror of downFrom. RESUMED is the top state, so it returns null here.
        when(state) {
            LifecycleState.INITIALIZED -> {return LifecycleEvent.ON_CREATE
            }
            LifecycleState.CREATED -> {return LifecycleEvent.ON_START
            }
            LifecycleState.STARTED -> {return LifecycleEvent.ON_RESUME
            }
            else -> {return null
            }
        }
    }

    /**
     *
     * @return [LifecycleEvent] or null, if there is no event leading **up** _to_ this state.
     */
    @JvmStatic
    fun upTo(state: LifecycleState): LifecycleEvent? {
        // Names the event that ends in the given state. For example, upTo(STARTED) and
        // upFrom(CREATED) are both ON_START.
        when(state) {
            LifecycleState.CREATED -> {return LifecycleEvent.ON_CREATE
            }
            LifecycleState.STARTED -> {return LifecycleEvent.ON_START
            }
            LifecycleState.RESUMED -> {return LifecycleEvent.ON_RESUME
            }
            else -> {return null
            }
        }
    }
}
