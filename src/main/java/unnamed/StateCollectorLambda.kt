package unnamed

/**
 * Handles a single [ProcessorRequest] for [owner].
 *
 * Semantics:
 * - A [ReadRequest] waits for a state transition when the state is [IdleState],
 *   or when it is the same [ReadFailure] that the request observed.
 * - Reading in [FinalFailure] throws.
 * - Write requests are delegated to [Processor.processWrite].
 */
class StateCollectorLambda(
    private val owner: Processor
) : suspend (ProcessorRequest) -> Unit {

    override suspend fun invoke(e: ProcessorRequest) {

        if (e is ReadRequest) {
                when (val value = owner.state.value) {

                    is ClosedState -> return

                    is ReadFailure -> {
                        // Identity, not equality: the read waits only if the state is still the
                        // very failure instance this request saw. A newer failure means the state
                        // already changed, so the read returns without waiting.
                        if (value === e.observedState) {
                            owner.awaitTransition()
                        }
                    }

                    // Idle has no result yet, so the read suspends until the state moves on.
                    IdleState -> owner.awaitTransition()

                    is FinalFailure ->
                        throw IllegalStateException(
                            "Can't read in final state."
                        )
                }
        }
        else if (e is WriteRequest) {
            owner.processWrite(e)
        }
    }
}
