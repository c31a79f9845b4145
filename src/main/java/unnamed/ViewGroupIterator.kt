/*
 * Walks a ViewGroup's children by index and reads childCount afresh on every check.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

internal class ViewGroupIterator(
	private val parent: ViewGroup
) : MutableIterator<View> {
    private var index = 0

    override fun hasNext(): Boolean = index < parent.childCount

    override fun next(): View {
        return parent.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Stepping the index back makes the next call return the child that moved into the removed
        // slot.
        parent.removeViewAt(--index)
    }
}
