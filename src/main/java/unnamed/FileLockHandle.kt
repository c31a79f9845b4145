package unnamed

import java.util.concurrent.locks.ReentrantLock

/** Holds the process-wide lock shared by every handle on the same file name. */
class FileLockHandle(filename: String, withStore: Boolean) {
    /**
     * The same filename always yields the same lock, and synchronized guards the shared map.
     */
    val lock: ReentrantLock = synchronized(lockPool) { locks.getOrPut(filename) { ReentrantLock() } }
    val store: FileStorage? = if (withStore) FileStorage(filename) else null

    companion object {
        val lockPool = LockPoolCache(12)
        val locks = LinkedHashMap<String, ReentrantLock>()
    }
}
