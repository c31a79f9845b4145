/*
 * Passes the preferences through the saver's filter, serializes the result and writes it to the
 * editor under "class-" plus the preferences class's simple name.
 */
package unnamed

import org.readium.r2.navigator.preferences.Configurable

internal fun <T : Configurable.Preferences<T>> savePreferencesAction(
    saver: PreferenceSaver<T>,
    preferences: T,
    mutablePreferences: PreferencesEditor
) {
    val key = PreferenceKey("class-" + saver.preferencesClass.simpleName)
    val transformed = saver.filter.filter(preferences)
    val serialized = saver.serializer.serialize(transformed)
    mutablePreferences.set(key, serialized)
}
