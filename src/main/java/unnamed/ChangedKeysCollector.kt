/*
 * Keeps the last IntArray in a shared reference and turns each new array into a set of names sent
 * downstream; data[i] is the array slot that name i reads.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ChangedKeysCollector(
    private val changedKeys: Ref.ObjectRef<IntArray?>,
    private val combine: FlowCollector<Set<String>>,
    private val value: Array<String>,
    private val data: IntArray
) : FlowCollector<IntArray> {

    // The first value emits every name; later values emit only names whose entry changed.
    override suspend fun emit(value: IntArray) {
        val prev = changedKeys.element
        if (prev == null) {
            combine.emit(this.value.toSet())
        } else {
            val changedIndices = mutableListOf<String>()
            for ((nameIndex, prevValue) in this.value.withIndex()) {
                // With data = [2, 0], name 0 is reported only when slot 2 differs between the
                // previous and new arrays.
                if (prev[this.data[nameIndex]] != value[this.data[nameIndex]]) {
                    changedIndices.add(prevValue)
                }
            }
            if (changedIndices.isNotEmpty()) {
                combine.emit(changedIndices.toSet())
            }
        }
        // Stored even when nothing was emitted, so the next array is compared with this one.
        changedKeys.element = value
    }
}
