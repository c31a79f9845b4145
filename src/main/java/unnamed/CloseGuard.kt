/*
 * Counts active blocks under a lock on this object; tryBlock adds one only while closed is false,
 * and unblock removes one.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CloseGuard(
    val closeAction: () -> Unit
) {
    val blockCount = AtomicInteger(0)
    val closed = AtomicBoolean(false)

    fun tryBlock(): Boolean = synchronized(this) {
        if (closed.get()) return false
        blockCount.incrementAndGet()
        true
    }

    fun unblock() {
        synchronized(this) {
            blockCount.decrementAndGet()
            // An unmatched unblock leaves the count at -1 and throws IllegalStateException.
            check(blockCount.get() >= 0) { "Unbalanced call to unblock() detected." }
        }
    }
}
