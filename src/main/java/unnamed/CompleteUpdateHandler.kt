package unnamed

import java.util.concurrent.CancellationException

// Completes an update message exceptionally with the given error, or with a cancellation if there is none.
object CompleteUpdateHandler : Function2<DataStoreMessage, Throwable?, Unit> {
    /**
     * Messages other than UpdateMessage are ignored. A null error becomes a cancellation, so
     * callers awaiting ack still finish.
     */
    override fun invoke(msg: DataStoreMessage, e: Throwable?) {
        if (msg is UpdateMessage) {
            msg.ack.completeExceptionally(
                e ?: CancellationException(
                    "DataStore scope was cancelled before updateData could complete",
                ),
            )
        }
    }
}
