/*
 * Suspending callback that passes each preferences value to PreferenceSaver.applyPreferences,
 * together with the owner and version captured at construction.
 */
package unnamed

import org.readium.r2.navigator.preferences.Configurable

class PreferencesUpdateCoroutine(private val owner: PreferenceSaver, private val version: Long) {
    suspend operator fun invoke(preferences: Configurable.Preferences<*>) {
        PreferenceSaver.applyPreferences(owner, version, preferences)
    }
}
