/*
 * Wraps a suspend block that has a ReaderStateMachine receiver as a coroutine-scope function, so
 * it runs on the stored machine and ignores the scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * 协程块执行包装类
 */
class BlockCoroutine(
    private val block: suspend ReaderStateMachine.() -> Any?,
    private val coroutine: ReaderStateMachine
) : suspend CoroutineScope.() -> Any? {
    override suspend fun invoke(p1: CoroutineScope): Any? {
        return block(coroutine)
    }
}
