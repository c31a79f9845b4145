/*
 * While owner is at least the given state, sends each StateFlow value, restarting on every
 * re-entry. trySend drops values rather than suspending. The channel closes once repeatOnLifecycle
 * returns.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.StateFlow

/**
 * 在 owner 处于给定状态期间将 StateFlow 的值转发到 ProducerScope，结束后关闭通道
 */
internal suspend fun ProducerScope<Any?>.forwardStateFlow(
    owner: LifecycleOwner,
    lifecycle: Lifecycle.State,
    flow: StateFlow<*>
) {
    owner.repeatOnLifecycle(lifecycle) {
        flow.collect { state ->
            trySend(state)
        }
    }
    close()
}
