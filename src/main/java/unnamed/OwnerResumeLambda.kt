/*
 * Suspends the caller until await() on the owner's target returns.
 */
package unnamed

internal suspend fun ownerResume(backoff: ResumeOwner) {
    backoff.target.await()
}
