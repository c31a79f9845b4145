/*
 * Resumable state for Processor.process, with fields for a processor, state and argument. Resuming
 * records the result, sets label's sign bit and calls process again with two nulls and this
 * continuation, so process resumes from label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class OwnerSuspendContinuation(
    val owner: Processor,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var savedProcessor: Processor? = null
    var savedState: Any? = null
    var savedArgument: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE

        return owner.process(null, null, this)
    }
}
