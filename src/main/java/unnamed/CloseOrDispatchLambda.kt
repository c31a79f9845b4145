/*
 * Handles a failure in one of two ways, chosen by mode. Mode 0 reports the throwable to the
 * callback, closes the pool's channel with it, and then passes each element still buffered to the
 * consumer together with the same error. Any other mode ignores the throwable and runs the
 * TaskRunnable through a MainCoroutineDispatcher, wrapping it in a DispatchRunnable only when the
 * dispatcher says a dispatch is needed.
 */
package unnamed

import kotlin.Unit
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.channels.Channel

class CloseOrDispatchLambda(
    private val callback: Any?,
    private val owner: Any?,
    private val consumer: Any?,
    private val mode: Int
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        when (mode) {
            0 -> {
                val error = p1
                (callback as ThrowableCallback).invoke(error)
                val channel = (owner as ChannelWorkerPool).channel as Channel<*>
                // Closing first stops further sends, so the drain loop below ends once the buffer
                // is empty.
                channel.close(error)
                // Hand every element still in the channel to the consumer
                var value: Any?
                while (channel.tryReceive().getOrNull().also { value = it } != null) {
                    (consumer as CompleteUpdateHandler).invoke(value, error)
                }
            }
            else -> {
                val context = EmptyCoroutineContext
                val dispatcher = callback as MainCoroutineDispatcher
                if (dispatcher.isDispatchNeeded(context)) {
                    val handler = consumer as TaskRunnable
                    dispatcher.dispatch(context, DispatchRunnable(owner as Pv, handler, 0))
                } else {
                    (owner as Pv).b(consumer as TaskRunnable)
                }
                return Unit
            }
        }
    }
}
