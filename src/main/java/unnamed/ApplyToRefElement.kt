/*
 * Runs the suspending block on the reference's current element and returns its result.
 */
package unnamed

import kotlin.jvm.internal.Ref

suspend fun applyToRefElement(
    block: suspend (Any?) -> Any?,
    ref: Ref.ObjectRef<Any?>
): Any? {
    return block(ref.element)
}
