package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Intermediate collector between a stored preferences flow and a preferences flow.
 * Mode 0 looks up the serialized value stored for the preferences class.
 * Other modes deserialize the raw string into preferences, falling back to the defaults
 * when it is missing or cannot be read, before emitting to the downstream collector.
 */
class PreferencesFlowCollector(
    val collector: FlowCollector<Any?>,
    val store: PreferenceSaver,
    val mode: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // value holds the stored entries; fetch the serialized value for this class's key
                val key = PreferenceKey<String>("class-" + store.type.simpleName)
                // Emits null when the map has no entry for this key.
                collector.emit((value as StoredPreferences).preferencesMap[key])
            }
            1 -> {
                val raw = value as String?
                val preferences = raw?.let {
                    // Any deserialization exception counts as missing, so an unreadable string
                    // yields the defaults instead of failing the flow.
                    try {
                        store.serializer.deserialize(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                // Both a null raw string and a failed read fall back to the store's defaults, so
                // downstream never receives null here.
                collector.emit(preferences ?: store.defaultPreferences)
            }
            else -> {
                val raw = value as String?
                val preferences = raw?.let {
                    try {
                        store.serializer.deserialize(it)
                    } catch (e: Exception) {
                        null
                    }
                }
                collector.emit(preferences ?: store.defaultPreferences)
            }
        }
    }
}
