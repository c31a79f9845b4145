package unnamed

import kotlinx.coroutines.CompletableDeferred

/**
 * 类型：协程挂起 Lambda（CompletableDeferred 的 await 语义）
 *
 * 实现要点：
 * - 等待 CompletableDeferred 完成并返回其结果
 */
suspend fun deferredAwaitLambda(t: CompletableDeferred<Any>): Any {
    // Suspends until completion and rethrows if the deferred completed exceptionally.
    return t.await()
}
