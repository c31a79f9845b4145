/*
 * Pairs an observer with its table ids and names, which must have equal lengths. observedTables
 * holds only the first name.
 */
package unnamed

import androidx.room.InvalidationTracker

internal class TableObserverEntry(
    val observer: InvalidationTracker.Observer,
    val tableIds: IntArray,
    val tableNames: Array<out String>,
) {
    init {
        check(tableIds.size == tableNames.size)
    }
    val observedTables: Set<String> = if (tableNames.isEmpty()) {
        emptySet()
    } else {
        setOf(tableNames[0])
    }
}
