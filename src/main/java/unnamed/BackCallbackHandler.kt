/*
 * Routes a back event to one of the owner's callbacks: kind 0 picks and stores the newest enabled
 * one, other kinds reuse the stored one.
 */
package unnamed

import kotlin.jvm.functions.Function1

class BackCallbackHandler(
    val kind: Int,
    val owner: GG
) : Function1<BackEventData, Unit> {
    override fun invoke(p0: BackEventData) {
        when (kind) {
            0 -> {
                val callbacks = owner.callbacks
                // With no enabled callback, the active slot is cleared to null.
                val target = callbacks.lastOrNull { it.enabled }
                if (owner.activeCallback != null) {
                    owner.cancelActive()
                }
                owner.activeCallback = target
                target?.d(p0)
            }
            else -> {
                val target = owner.activeCallback ?: owner.callbacks.lastOrNull { it.enabled }
                target?.c(p0)
            }
        }
    }
}
