/*
 * Holds the suspended state of ReadiumEpubReaderActivity.updatePageInfo. When resumed, it stores
 * the result, sets the sign bit of flags, and calls updatePageInfo again with itself, so that call
 * can pick up its saved state. The file-level suppression lets it extend the internal
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReaderContinuation(
    private val host: ReadiumEpubReaderActivity,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var activity: ReadiumEpubReaderActivity? = null
    var result: Result<Any?>? = null
    var flags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Mark the continuation as resumed
        flags = flags or Int.MIN_VALUE
        return ReadiumEpubReaderActivity.updatePageInfo(host, null, this)
    }
}
