@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation used by [ResumeOwner.execute].
 *
 * It stores the intermediate state kept across a suspension.
 *
 * Fields:
 * - [owner]: Stores a [ResumeOwner] instance.
 * - [state]: Holds a [DatabaseHandle] instance used as continuation state.
 * - [result]: Stores the resumed result value.
 * - [labelBits]: Bit flags used to track suspension state.
 *
 * The highest bit of [labelBits] is set when execution resumes.
 *
 * @param completion The parent continuation.
 */
class ResumeContinuation(
    val outer: ResumeOwner,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var owner: ResumeOwner? = null

    var state: DatabaseHandle? = null

    var result: Result<Any?> = Result.success(null)

    var labelBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {

        // Kept so the re-entered execute call can read the value passed on resumption.
        this.result = result

        // Sets the sign bit with OR, so the other bits of labelBits are kept.
        labelBits = labelBits or Int.MIN_VALUE

        // Re-enters execute with this continuation; the null arguments stand in for the inputs of
        // the first call.
        return outer.execute(null, null, this)
    }
}
