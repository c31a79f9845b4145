/*
 * Walks an ObservableList or ObservableArray by position, reading either the list's keys (type 0),
 * its values (type 1) or the array's slots (type 2). The size is captured once at construction and
 * bounds iteration, so only removals made through this iterator are reflected. remove steps back
 * and shrinks that size, so the following next reads the element that slid into the freed slot.
 */
package unnamed

import java.util.NoSuchElementException

/**
 * Index-based iterator over an [ObservableList] or an [ObservableArray];
 * [type] selects how an element is read and removed.
 */
class CollectionIterator private constructor(
    var size: Int,
    var type: Int,
    var source: Any?
) : MutableIterator<Any?> {
    var index: Int = 0
    var canRemove: Boolean = false

    constructor(size: Int) : this(size, 0, null)
    constructor(list: ObservableArray) : this(list.size, 2, list)
    constructor(list: ObservableList, type: Int) : this(list.size, type, list)

    override fun hasNext(): Boolean {
        return this.index < size
    }

    override fun next(): Any? {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val obj = if (type == 0) {
            (source as ObservableList).keyAt(index)
        } else if (type == 1) {
            (source as ObservableList).valueAt(index)
        } else {
            (source as ObservableArray).array[index]
        }

        index++
        canRemove = true
        return obj
    }

    override fun remove() {
        if (!canRemove) {
            throw IllegalStateException("Call next() before removing an element.")
        }
        // Example: after next returned position 2, index is 3; stepping back to 2 removes that
        // element, and the former element 3 now sits at 2, which the following next returns.
        index -= 1
        if (type == 0) {
            (source as ObservableList).removeAt(index)
        } else if (type == 1) {
            (source as ObservableList).removeAt(index)
        } else {
            (source as ObservableArray).removeAt(index)
        }
        // Keeps hasNext in step with the shrunk collection; canRemove is cleared so a second
        // remove needs another next first.
        this.size--
        canRemove = false
    }
}
