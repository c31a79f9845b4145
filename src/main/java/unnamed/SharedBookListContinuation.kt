/*
 * Resumes SharedBookListActivity.loadSharedBooks. invokeSuspend stores the incoming result, flags
 * label, and calls that function again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.elremex.wemedev.ui.SharedBookListActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 类型：协程 ContinuationImpl
 *
 * 功能：
 * - 保存 SharedBookListActivity.loadSharedBooks 挂起流程的状态，便于恢复到挂起点
 *
 * 实现要点：
 * - 记录结果并置位 label 的最高位后重新调用 SharedBookListActivity.loadSharedBooks
 */
class SharedBookListContinuation(
    val activity: SharedBookListActivity,
    impl: Continuation<Any?>?
) : ContinuationImpl(impl) {
    var result: Any? = null
    var label: Int = 0
    var ownerActivity: SharedBookListActivity? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR-ing with Int.MIN_VALUE sets only the sign bit and keeps the low bits, so for example
        // label 2 becomes 0x80000002.
        this.label = label or Int.MIN_VALUE
        return SharedBookListActivity.loadSharedBooks(activity, null, 0, this)
    }
}
