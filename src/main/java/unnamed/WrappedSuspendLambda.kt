package unnamed

/**
 * Adapts a suspend block with no arguments to callers that pass a DelegatingSource.
 */
class WrappedSuspendLambda(
    private val block: suspend () -> Any?
) {
    // The source argument is ignored; only the wrapped block runs
    suspend operator fun invoke(callback: DelegatingSource): Any? {
        return block()
    }
}
