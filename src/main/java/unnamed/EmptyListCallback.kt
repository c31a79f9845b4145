package unnamed

/** Tells the listeners of [ImportStateStore] about the books whose state changed since the last dispatch. */
class EmptyListCallback(private val kind: Int) : Runnable {
    override fun run() {
        val paths = synchronized(ImportStateStore.pendingPaths) {
            ImportStateStore.scheduled = false
            ImportStateStore.pendingPaths.toList().also { ImportStateStore.pendingPaths.clear() }
        }
        for (path in paths) {
            val state = ImportStateStore.getState(path)
            val event = ImportState(path, state != null && !state.stopped && !state.failed)
            ImportStateStore.listeners.forEach { it(event) }
        }
    }
}
