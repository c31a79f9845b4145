package unnamed

import kotlin.concurrent.withLock

/**
 * Suspending block that refreshes the per-entry flags of the [BookLoader]'s tracker and,
 * when any of them changed, runs the resulting steps through
 * [LibraryLoadSupport.withTransaction].
 */
class FlagSyncCollector(
    private val owner: BookLoader
) : suspend (LibraryLoadSupport) -> Unit {

    override suspend fun invoke(source: LibraryLoadSupport) {
        // Nothing to sync when initialize() reports true
        if (source.initialize()) return

        val tracker = owner.tracker

        // Work out the step for every entry while holding the tracker lock
        val pendingFlags: Array<Step?>? = tracker.lock.withLock {
            if (!tracker.dirty) return@withLock null

            // Dirty is cleared under the lock before the scan, so a count change made after the
            // lock is released marks it dirty again for the next run.
            tracker.dirty = false
            val size = tracker.counts.size
            val result = arrayOfNulls<Step>(size)
            var hasChanges = false

            for (i in 0 until size) {
                val currentCount = tracker.counts[i]
                // An entry is active while its count is positive; states holds the last synced
                // value, so only transitions yield ADD or REMOVE.
                val isActive = currentCount > 0L
                val wasActive = tracker.states[i]

                if (isActive != wasActive) {
                    tracker.states[i] = isActive
                    result[i] = if (isActive) Step.ADD else Step.REMOVE
                    hasChanges = true
                } else {
                    result[i] = Step.NO_OP
                }
            }

            if (hasChanges) result else null
        }

        if (pendingFlags != null) {
            source.withTransaction(
                LoadBooksBlock.IMMEDIATE,
                RunStepsCoroutine(pendingFlags, owner, source, null)
            )
        }
    }
}
