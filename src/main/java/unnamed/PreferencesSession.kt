/*
 * Bundles a preferences state flow, its coroutine scope and an update routine.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PreferencesSession(
    val preferences:StateFlow<Preferences>,
    val coroutineScope: CoroutineScope,
    val editPreferences:PreferencesUpdateCoroutine)
