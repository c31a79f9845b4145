/*
 * Holds the suspended state of LeaderboardActivity.syncProfile. When resumed, invokeSuspend stores
 * the result, sets the sign bit of label and calls syncProfile again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for LeaderboardActivity.syncProfile.
class LeaderboardContinuation(
    val cachedActivity: LeaderboardActivity,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var activity: LeaderboardActivity? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return cachedActivity.syncProfile(this)
    }
}
