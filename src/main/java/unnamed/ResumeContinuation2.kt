/*
 * Keeps the suspended state of Processor.runSuspended, with slots for a previous value, an owner
 * and a CompletableDeferred. On resume it stores the result, sets label's sign bit and re-enters
 * runSuspended with outer, null and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for Processor.runSuspended.
class ResumeContinuation2(
    val outer: Processor,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var previousValue: Any? = null
    var owner: Processor? = null
    var deferred: CompletableDeferred<Any?>? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value
        label = label or Int.MIN_VALUE
        return Processor.runSuspended(outer, null, this)
    }
}
