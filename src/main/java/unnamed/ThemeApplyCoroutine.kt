/*
 * Applies the theme chosen for the book through the preferences view model, then sends the updated
 * preferences to the navigator. With no view model, or on any exception, it falls back to
 * applyTheme, and a failure in that fallback is swallowed.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

suspend fun applyThemeCoroutine(activity: ReadiumEpubReaderActivity, bookPath: String) {
    try {
        activity.userPreferencesViewModel?.let { vm ->
            val preferences = vm.preferencesFlow.value
            preferences.toString()
            val (theme, backgroundColor) = ReadiumEpubReaderActivity.themeColorPair(bookPath)
            // The background color is replaced only when the pair supplies one. Otherwise only the
            // theme changes.
            val updatedPreferences = backgroundColor?.let {
                preferences.copy(theme = theme, backgroundColor = it)
            } ?: preferences.copy(theme = theme)
            updatedPreferences.toString()
            // The view model is updated before the navigator receives the same preferences.
            activity.userPreferencesViewModel!!.updatePreferences(updatedPreferences)
            activity.navigatorFragment?.submitPreferences(updatedPreferences)
            theme.toString()
        } ?: ReadiumEpubReaderActivity.applyTheme(activity, bookPath)
    } catch (e: Exception) {
        try {
            ReadiumEpubReaderActivity.applyTheme(activity, bookPath)
        } catch (ignored: Exception) {}
    }
}
