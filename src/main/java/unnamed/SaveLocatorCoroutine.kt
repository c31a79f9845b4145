/*
 * Saves a reading position by calling ReadiumEpubReaderActivity.persistLocator with the captured
 * activity and locator. invoke builds a new instance for the given completion and starts it with a
 * successful Unit result. invokeSuspend then uses label to tell the first run (0) from the resume
 * after persistLocator suspended (1).
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.CoroutineScope
import org.readium.r2.shared.publication.Locator
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class SaveLocatorCoroutine(
    @JvmField val activity: ReadiumEpubReaderActivity,
    @JvmField val locator: Locator,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    @JvmField var label: Int = 0

    /**
     * The scope value is ignored; only the captured activity and locator are passed to the new
     * instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SaveLocatorCoroutine(activity, locator, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as SaveLocatorCoroutine)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val label = this.label
        // Any label other than 0 or 1 throws. In both valid cases, a failed result is rethrown
        // before anything else happens.
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            // label is set before the call, so if persistLocator suspends, the later resume enters
            // the label 1 branch and only checks the result.
            this.label = 1
            val locator = this.locator
            if (ReadiumEpubReaderActivity.persistLocator(activity, locator, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
