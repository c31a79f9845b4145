/*
 * Continuation frame for Processor.process that holds two state slots, the last result and a
 * label. On resumption it stores the result and calls process again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResumeContinuation3(val owner: Processor, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var stateA: Any? = null
    var stateB: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label while keeping its lower bits, before process reads this
        // frame.
        label = label or Int.MIN_VALUE
        return owner.process(this)
    }
}
