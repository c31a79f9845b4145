/*
 * The session's preferences flow is exposed, and from it a StateFlow of editor handlers is derived
 * by calling the factory on each value. Eager sharing starts collecting in the scope at once, and
 * the seed is built from the current value, so the state always holds a handler.
 */
package unnamed

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.readium.r2.navigator.epub.EpubPreferences

class ReaderPreferencesHolder(
    viewModelScope: ViewModelScope,
    val preferencesManager: PreferencesSession,
    val createPreferencesEditor: PreferencesEditorFactory
) {
    val preferencesFlow: StateFlow<EpubPreferences?> = preferencesManager.preferences

    val preferencesState: StateFlow<PreferencesEditorHandler> =
        preferencesFlow.map { pref ->
            createPreferencesEditor(pref)
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            createPreferencesEditor(
                preferencesManager.preferences.value
            )
        )

    suspend fun updatePreferences(newPreferences: EpubPreferences?) {
        preferencesManager.editor(newPreferences)
    }
}
