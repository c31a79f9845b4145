/*
 * Links a database's invalidation tracker to a bound service and registers an observer for the
 * tracker's tables under the tracker's observer lock. bindService acts at most once per instance,
 * because connected starts true and is flipped to false atomically. invalidationFlow has no replay
 * and no extra buffer, so an emit suspends until a collector receives it.
 */
package unnamed

import android.content.Context
import android.content.Intent

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class MultiInstanceInvalidationClient(
    context: Context,
    val name: String,
    val invalidationTracker: InvalidationTracker
) {
    val appContext = context.applicationContext
    val coroutineScope: CoroutineScope = invalidationTracker.database.coroutineScope
    val connected = AtomicBoolean(true)
    var version = 0
    var serviceHolder: ServiceConnectionState? = null
    val invalidationFlow = MutableSharedFlow<Set<Int>>(
        replay = 0,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    val observer = FileStorage(this@MultiInstanceInvalidationClient, invalidationTracker.tableNames)
    val tablesBinder = TablesBinder(this@MultiInstanceInvalidationClient)
    val serviceConnection = BoundServiceConnection(this@MultiInstanceInvalidationClient)

    fun bindService(serviceIntent: Intent) {
        if (connected.compareAndSet(true, false)) {
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            // Registers the observer; table tracking starts only when it was not registered before
            val tables = observer.tables as Array<String>
            val implementation = invalidationTracker.implementation
            // Maps the observer's table names to ids. The same ids go into the wrapper and, on a
            // first registration, to observedTables.onAdded.
            val (resolvedTableNames, tableIds) = implementation.resolveTableIds(tables)
            val wrapper = ObserverWrapper(observer, tableIds, resolvedTableNames)
            val lock = invalidationTracker.observerMapLock
            // lock() is called outside the try, so the unlock in finally only runs once the lock
            // is actually held.
            lock.lock()
            val observerMap = invalidationTracker.observerMap
            val previous = try {
                // An existing entry is kept and returned unchanged. Otherwise put stores the
                // wrapper and returns null, which marks this as a first registration.
                if (observerMap.containsKey(observer)) observerMap.getValue(observer) else observerMap.put(observer, wrapper)
            } finally {
                lock.unlock()
            }
            if (previous == null) {
                implementation.observedTables.onAdded(tableIds)
            }
        }
    }

}
