/*
 * Resumable state for LeaderboardActivity.resolveAvatarUrl: resuming stores the result, sets
 * label's sign bit and re-enters that method with null and this continuation, so it continues from
 * label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LeaderboardContinuation2(
    val activity: LeaderboardActivity,
    completion: Continuation<Any?>
) : ContinuationImpl(
    completion
) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE

        return activity.resolveAvatarUrl(null, this)
    }
}
