/*
 * Adapts a flow: each value is cast to nF, read through its a at the key kJ builds from "book-"
 * plus prefixKey, and that entry is emitted downstream.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class BookKeyCollector(
    private val collector: FlowCollector<Any?>,
    private val preferences: PreferenceSaver,
    private val prefixKey: Long
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val prefs = value as nF
        val finalKey = kJ<String>("book-${prefixKey}")
        val storedValue = prefs.a[finalKey]
        collector.emit(storedValue)
    }
}
