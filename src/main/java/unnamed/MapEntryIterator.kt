/*
 * Walks an ObservableList's key/value pairs by position. Each step returns the iterator itself as
 * the entry, so a returned entry is only valid until the next call. index is the current position
 * and size the last valid index. The entry accessors read the container at index. They throw after
 * remove or before the first next.
 */
package unnamed

internal class MapEntryIterator(
    private val container: ObservableList<*>
) : MutableIterator<Map.Entry<Any?,Any?>>, MutableMap.MutableEntry<Any?,Any?> {

    private var index: Int = -1

    /**
     * This is the last valid index, not a count: a container of 3 gives 2, so hasNext turns false
     * once index reaches 2.
     */
    private var size: Int = container.size - 1

    private var hasCurrent = false

    override fun hasNext(): Boolean = index < size

    override fun next(): Map.Entry<Any?,Any?> {
        if (!hasNext()) throw NoSuchElementException()
        ++index
        hasCurrent = true
        return this
    }

    override fun remove() {
        if (!hasCurrent) throw IllegalStateException()
        container.removeAt(index)
        // After removing at 1, the next pair moves to 1. Stepping back to 0 lets next return it,
        // and size shrinks to match.
        --index
        --size
        hasCurrent = false
    }

    override val key: Any?
        get() {
            if (!hasCurrent) throw IllegalStateException("This container does not support retaining Map.Entry objects")
            return container.keyAt(index)
        }

    override val value: Any?
        get() {
            if (!hasCurrent) throw IllegalStateException("This container does not support retaining Map.Entry objects")
            return container.valueAt(index)
        }

    override fun setValue(newValue: Any?): Any? {
        return if (!hasCurrent) throw IllegalStateException("This container does not support retaining Map.Entry objects")
        else container.setValueAt(index, newValue)
    }

    override fun equals(other: Any?): Boolean {
        if (!hasCurrent) throw IllegalStateException("This container does not support retaining Map.Entry objects")
        if (other !is Map.Entry<*, *>) return false
        return other.key == container.keyAt(index) && other.value == container.valueAt(index)
    }

    override fun hashCode(): Int {
        if (!hasCurrent) throw IllegalStateException("This container does not support retaining Map.Entry objects")
        val key = container.keyAt(index)
        val value = container.valueAt(index)
        return (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)
    }

    override fun toString(): String = "$key=$value"
}
