/*
 * Wraps one launched coroutine: the constructor starts it at once in the given scope on
 * executeContext, the block itself runs inside context, and cancel stops it through the kept Job.
 */
package com.teltavik.bailing.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * A block launched in a scope on executeContext that does its work in context.
 */
class Coroutine<T>(
    scope: CoroutineScope,
    context: CoroutineContext,
    start: CoroutineStart,
    executeContext: CoroutineContext,
    block: suspend CoroutineScope.() -> T
) {
    /**
     * With CoroutineStart.LAZY the job waits until it is started or joined.
     */
    val job: Job = scope.launch(executeContext, start) { withContext(context, block) }

    fun cancel() = job.cancel()

    companion object {
        fun <T> async(
            scope: CoroutineScope,
            context: CoroutineContext,
            start: CoroutineStart,
            executeContext: CoroutineContext,
            block: suspend CoroutineScope.() -> T
        ): Coroutine<T> = Coroutine(scope, context, start, executeContext, block)
    }
}
