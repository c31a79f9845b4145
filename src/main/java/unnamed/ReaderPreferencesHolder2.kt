/*
 * Holds the current EPUB reader preferences in a state flow and offers updates by font or theme
 * name. Each update copies the current value with one field changed and publishes it through
 * updatePreferences, so collectors of preferences receive the new value.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.readium.r2.navigator.epub.EpubPreferences
import org.readium.r2.navigator.preferences.FontFamily
import org.readium.r2.navigator.preferences.Theme

class ReaderPreferencesHolder2(initialPreferences: EpubPreferences) {

    private val mutablePreferences: MutableStateFlow<EpubPreferences> = MutableStateFlow(initialPreferences)

    val preferences: StateFlow<EpubPreferences> = mutablePreferences

    fun updateFontFamily(familyName: String) {
        // Unknown names fall back to sans-serif; two names map to custom families built from a
        // family name string.
        val fontFamily = when (familyName) {
            "SERIF" -> FontFamily.SERIF
            "MASHANZHENG" -> FontFamily("MaShanZheng")
            "NOTOSERIFSC" -> FontFamily("NotoSerifSC")
            "SANS_SERIF" -> FontFamily.SANS_SERIF
            "MONOSPACE" -> FontFamily.MONOSPACE
            else -> FontFamily.SANS_SERIF
        }
        val currentPreferences = mutablePreferences.value.copy(fontFamily = fontFamily)
        updatePreferences(currentPreferences)
    }

    fun updatePreferences(preferences: EpubPreferences) {
        mutablePreferences.value = preferences
    }

    fun updateTheme(themeName: String) {
        // Both Chinese labels and English names are accepted. Two of the Chinese labels both map
        // to sepia, and any name that is not recognised gives the light theme.
        val theme = when (themeName) {
            "复古" -> Theme.SEPIA
            "夜间" -> Theme.DARK
            "护眼" -> Theme.SEPIA
            "默认" -> Theme.LIGHT
            "dark" -> Theme.DARK
            "light" -> Theme.LIGHT
            "night" -> Theme.DARK
            "sepia" -> Theme.SEPIA
            else -> Theme.LIGHT
        }
        val currentPreferences = mutablePreferences.value.copy(theme = theme)
        updatePreferences(currentPreferences)
    }
}
