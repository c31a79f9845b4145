package unnamed

import kotlinx.coroutines.flow.FlowCollector
import org.readium.r2.navigator.preferences.Configurable

/**
 * A [FlowCollector] that maps incoming values before passing them on to [collector].
 *
 * In mode 0 the received tags are matched against the tags of [source] and only a
 * non-empty match is emitted; in any other mode the received preferences are mapped
 * through [source] and the result is emitted.
 */
internal class MappingCollector<T>(
    private val collector: FlowCollector<T?>,
    private val source: Any,
    private val mode: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // This is a substring match: a selected "poetry" also matches a dictionary tag
                // "classical poetry".
                val dictionaryTags = value as Set<String>
                val allTags = source as Array<String>

                // Find all dictionary tags that contain any of the selected tags
                val relatedDictionaries = allTags.filter { dictionaryTag ->
                    dictionaryTags.any { selectedTag ->
                        dictionaryTag.contains(selectedTag)
                    }
                }.toSet()

                // Emit the related dictionaries if any, otherwise emit nothing
                val result = if (relatedDictionaries.isEmpty()) null else relatedDictionaries

                // With no related dictionary the collector receives nothing at all, rather than a
                // null.
                if (result != null) {
                    @Suppress("UNCHECKED_CAST")
                    collector.emit(result as T?)
                }
            }
            else -> {
                val prefs = value as Configurable.Preferences<*>
                val previous = source as PreferencesHolder<Any?>

                // Every preferences value is mapped through preferencesEditor of source, and the
                // result is always emitted.
                val newValue = previous.preferencesEditor(prefs)
                @Suppress("UNCHECKED_CAST")
                collector.emit(newValue as T)
            }
        }
    }
}
