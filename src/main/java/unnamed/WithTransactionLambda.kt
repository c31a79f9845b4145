/*
 * Runs a transaction block on the caller's dispatcher with a new TransactionCounter and a
 * thread-local id added to the context. It then resumes the waiting continuation with the block's
 * result. The id is the identity hash of that counter, which ties the thread-local value to this
 * one transaction.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.withContext

class WithTransactionLambda(private val repository: Database, private val continuation: CancellableContinuationImpl<Any?>, private val block: TransactionRunnerSuspendLambda) {

    suspend fun run(scope: CoroutineScope) {
        // A scope without a ContinuationInterceptor throws here.
        val interceptor = scope.coroutineContext[ContinuationInterceptor]!!
        val transactionElement = TransactionCounter(interceptor)
        val asContextElement = repository.suspendingTransactionId.asContextElement(Integer.valueOf(System.identityHashCode(transactionElement)))
        val elementWithTransactionElement = interceptor.plus(transactionElement).plus(asContextElement)
        continuation.resumeWith(Result.success(withContext(elementWithTransactionElement, block)))
    }
}
