package unnamed

/**
 * Suspending request that takes a name and a callback block.
 */
interface Callback {
    /**
     * name may be null; the meaning of the result is up to the implementation.
     */
    suspend fun request(name: String?, data: Function1<*, *>): Any?
}
