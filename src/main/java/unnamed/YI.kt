package unnamed

/**
 * acquire() and releaseChecked() share one private lock, so threads are serialized.
 */
class YI(maxPoolSize: Int) : XI(maxPoolSize) {
    private val lock = Any()

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }

    override fun releaseChecked(instance: Any): Boolean {
        synchronized(lock) { return super.releaseChecked(instance) }
    }
}
