/*
 * Holds the suspended state of BookLibraryActivity.scanLibraryBooks so that the call can resume.
 * Each resumption stores the result and re-enters that function with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

import kotlin.coroutines.jvm.internal.ContinuationImpl

class BookLibraryContinuation(
    @JvmField val activity: BookLibraryActivity,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField
    var libraryActivity: BookLibraryActivity? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the raw value, which is either a success value or a failure wrapper, for the
        // re-entered call to inspect.
        this.result = result.value
        // Marks the continuation as resumed before re-entering the suspend function.
        labelState = labelState or Int.MIN_VALUE
        return BookLibraryActivity.scanLibraryBooks(activity, this)
    }
}
