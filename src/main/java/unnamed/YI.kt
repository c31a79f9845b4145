package unnamed

/**
 * a() and c() share one private lock, so threads are serialized.
 */
class YI<T : Any>(maxPoolSize: Int) : XI<T>(maxPoolSize) {
    private val lock = Any()

    override fun a(): T? {
        synchronized(lock) { return super.a() }
    }

    override fun c(instance: T): Boolean {
        synchronized(lock) { return super.c(instance) }
    }
}
