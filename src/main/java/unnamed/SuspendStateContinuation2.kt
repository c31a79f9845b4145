/*
 * Continuation holding the local state of a suspending Processor.process call; each resume stores
 * the incoming result and re-enters process with this object, whose fields keep values that live
 * across suspension points.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendStateContinuation2(
    val delegate: Processor,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var cursor: Any? = null
    var iterator: Iterator<*>? = null
    var result: Any? = null
    var log: Serializable? = null
    var statement: Statement? = null
    var owner: Processor? = null
    var receiver: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flag the state machine as resumed before re-entering it
        label = label or Int.MIN_VALUE
        return delegate.process(this)
    }
}
