package unnamed

import java.io.Closeable

public abstract class CloseableViewModel {

    private val impl: CloseableRegistry? = CloseableRegistry()

    /**
     * Called when this ViewModel is no longer used and is being destroyed.
     */
    public open fun onCleared() {}

    internal fun clear() {
        // Closes all the closeables added, only on the first call.
        val impl = this.impl
        if (impl != null && !impl.closed) {
            impl.closed = true
            synchronized(impl.lock) {
                // Keyed closeables close before unkeyed ones. Only the unkeyed list is emptied, so
                // getCloseable still returns keyed entries after clearing.
                for (closeable in impl.keyedCloseables.values) {
                    CloseableRegistry.closeQuietly(closeable)
                }
                for (closeable in impl.closeables) {
                    CloseableRegistry.closeQuietly(closeable)
                }
                impl.closeables.clear()
            }
        }
        // onCleared runs on every call, even when the closeables were already closed by an earlier
        // call.
        onCleared()
    }

    /**
     * Returns the [AutoCloseable] stored under [key], or null if there is none.
     */
    public fun <T : AutoCloseable> getCloseable(key: String): T? {
        val impl = this.impl
        val closeable = if (impl != null) {
            synchronized(impl.lock) { impl.keyedCloseables[key] }
        } else {
            null
        }
        // The cast is unchecked, so a wrong T fails where the caller uses the value, not here.
        @Suppress("UNCHECKED_CAST")
        return closeable as T?
    }

    @Deprecated(message = "Replaced by `AutoCloseable` overload.", level = DeprecationLevel.HIDDEN)
    public fun addCloseable(closeable: Closeable) {
        impl?.addCloseable(closeable)
    }

    /**
     * Provides a mechanism for adding a [AutoCloseable] whose lifecycle will be bound to the
     * [CloseableViewModel].
     */
    public fun addCloseable(closeable: AutoCloseable) {
        impl?.addCloseable(closeable)
    }

    /**
     * Provides a mechanism for adding, with assigned `key`, a [AutoCloseable] whose lifecycle
     * will be bound to a [CloseableViewModel].
     */
    public fun addCloseable(key: String, closeable: AutoCloseable) {
        val impl = this.impl
        if (impl != null) {
            if (impl.closed) {
                // Already cleared: close right away instead of storing it.
                CloseableRegistry.closeQuietly(closeable)
            } else {
                // Map.put returns null when the key was new. A replaced closeable is closed
                // outside the lock.
                val previous = synchronized(impl.lock) { impl.keyedCloseables.put(key, closeable) }
                CloseableRegistry.closeQuietly(previous)
            }
        }
    }
}
