/*
 * Runs worker.load(), then invokes onComplete even if loading throws.
 */
package unnamed

internal class GuardedSuspendAction(
    private val worker: BookRepository,
    private val onComplete: TableObserverState
) {
    suspend fun run() {
        try {
            worker.load()
        } finally {
            onComplete()
        }
    }
}
