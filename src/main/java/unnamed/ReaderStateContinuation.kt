/*
 * Lets ReaderStateMachine.receive continue after it suspends. Its fields give receive a place to
 * keep the machine, input, checkpoint and label, and invokeSuspend stores the resume result and
 * calls receive again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReaderStateContinuation(
    @JvmField val outer: ReaderStateMachine,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var stateMachine: ReaderStateMachine? = null
    @JvmField var input: ReaderInput? = null
    @JvmField var checkpoint: Checkpoint? = null
    @JvmField var result: Result<Any?>? = null
    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Старший бит метки отмечает возобновление после приостановки
        label = label or Int.MIN_VALUE
        return outer.receive(null, this)
    }
}
