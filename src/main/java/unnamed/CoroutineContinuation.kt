/*
 * Holds the suspended state of BookLoader.fetchLocalBooks between resumptions. Its fields keep
 * values that must outlive a suspension, and label records where execution resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class CoroutineContinuation(
    @JvmField val loader: BookLoader,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField
    var source: BookLoader? = null

    @JvmField
    var item: ScanItem? = null

    @JvmField
    var path: String? = null

    @JvmField
    var entries: Array<String>? = null

    @JvmField
    var index = 0

    @JvmField
    var count = 0

    @JvmField
    var total = 0

    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits, so label 2 becomes Int.MIN_VALUE or
        // 2. fetchLocalBooks is then re-entered with this continuation and a null argument.
        label = label or Int.MIN_VALUE
        return BookLoader.fetchLocalBooks(loader, null, 0, this)
    }
}
