/*
 * Collects tracked state into the given FlowCollector while the ids are held. When acquiring the
 * ids succeeds, SuspendedLoadLambda runs first in the database context from BookmarkCache. The
 * wrapper's state is then collected through a ChangedKeysCollector built from the collector, names
 * and ids.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ReleasingFlowCollector(private val source: BookLoader, private val ids: IntArray, private val names: Array<String>) {
    @Suppress("UNCHECKED_CAST")
    suspend fun collect(collector: FlowCollector<Any?>) {
        if (source.idTracker.acquire(ids)) {
            val context = BookmarkCache.getCoroutineContext(source.database, false)
            // SuspendedLoadLambda is a compiled suspend block taking the scope as receiver
            withContext(context, SuspendedLoadLambda(source, null) as suspend CoroutineScope.() -> Any?)
        }
        try {
            source.wrapper.collectState(
                ChangedKeysCollector(
                    Ref.ObjectRef<Any?>(),
                    collector,
                    names,
                    ids
                )
            )
        } finally {
            // Runs whether collection ends normally, fails or is cancelled, so the ids are
            // released once collection stops.
            source.idTracker.release(ids)
        }
    }
}
