/*
 * Continuation for EmitCollector.emit: on resume it stores the result, sets the sign bit of label
 * and calls emit again, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FlowEmitContinuation2(
    val owner: EmitCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Result<Any?>? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return owner.emit(null, this)
    }
}
