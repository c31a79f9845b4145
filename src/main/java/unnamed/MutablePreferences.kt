/*
 * Wraps a preference map and refuses any write once frozen is set. A null value removes the key. A
 * set is copied into an unmodifiable set, so later changes to the caller's set are not seen.
 * Equality and hash depend only on the map.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

internal class MutablePreferences (val preferencesMap: MutableMap<Preferences.Key<*>, Any>, startFrozen: Boolean) {

    /**
     * Checked before each write; the constructor flag decides whether writes are blocked from the
     * start.
     */
    val frozen = AtomicBoolean(startFrozen)

    constructor(frozen: Boolean) : this(mutableMapOf(), frozen)

    fun putPreference(key:Preferences.Key<*>, value:Any?) {

        if (frozen.get()) {
            error("Do mutate preferences once returned to DataStore.")
        }

        when (value) {
            null -> {
                if (frozen.get()) {
                    error("Do mutate preferences once returned to DataStore.")
                }
                preferencesMap.remove(key)
            }
            is Set<*> -> {
                preferencesMap[key] = Collections.unmodifiableSet(value.toSet())
            }

            else -> preferencesMap[key] = value
        }
    }

    override fun equals(other: Any?): Boolean = preferencesMap == (other as? MutablePreferences)?.preferencesMap

    override fun hashCode(): Int = preferencesMap.hashCode()

    override fun toString(): String =
        preferencesMap.entries.joinToString(separator = ",\n", prefix = "{\n", postfix = "\n}") { entry ->
            "${entry.key} = ${entry.value}"
        }
}
