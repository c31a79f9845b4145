/*
 * Continuation that re-enters the owner's loadEntry, passing itself so its fields hold the saved
 * locals and label between suspensions. On resume it stores the result and calls loadEntry again.
 * It then passes a returned value or a thrown error on to completion.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class OwnerContinuation(
    private val owner: ReaderStateMachine,
    private val completion: Continuation<Any?>,
) : Continuation<Any?> {
    var outer: ReaderStateMachine? = null
    var key: String? = null
    var callback: Function1<*, *>? = null
    var entry: Checkpoint? = null
    var result: Any? = null
    var label = 0

    override val context: CoroutineContext
        get() = completion.context

    override fun resumeWith(result: Result<Any?>) {
        this.result = result
        // The sign bit tells the state machine that it is being resumed, not started anew
        label = label or Int.MIN_VALUE
        val outcome = try {
            owner.loadEntry(null, null, this)
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
            return
        }
        // A suspended outcome leaves completion untouched until a later resume.
        if (outcome !== COROUTINE_SUSPENDED) {
            completion.resumeWith(Result.success(outcome))
        }
    }
}
