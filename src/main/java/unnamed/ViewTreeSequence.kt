/*
 * Lazily yields the root view first and then, if it is a ViewGroup, all of its descendants.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

internal fun viewTreeSequence(root: View): Sequence<View> = sequence {
    yield(root)
    if (root !is ViewGroup) return@sequence
    yieldAll(root.descendants)
}
