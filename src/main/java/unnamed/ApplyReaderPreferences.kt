/*
 * Copies the activity's theme, font family, font size and page margins into the reader's EPUB
 * preferences, saves them through the view model and then submits them to the navigator fragment
 * if one exists. Any exception on that path rebuilds the navigator instead, and a failure of that
 * rebuild is swallowed.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

suspend fun applyReaderPreferences(activity: ReadiumEpubReaderActivity) {
    try {
        // Reading the lateinit view model throws while it is not set yet, which rebuilds the navigator below.
        val helperHolder = activity.userPreferencesViewModel
        val epubPrefs = helperHolder.preferencesFlow.value
        epubPrefs.toString()

        val (themeEnum, colorName) = ReadiumEpubReaderActivity.themeColorPair(activity.themeName)
        val fontFamily = ReadiumEpubReaderActivity.toFontFamily(activity.fontFamilyName)
        // Font size is scaled against 16, so 24 becomes 1.5 and 16 becomes 1.0.
        val fontSize = (activity.fontSize.toDouble() / 16.0)

        val newPrefs = epubPrefs.copy(
            fontFamily = fontFamily,
            fontSize = fontSize,
            pageMargins = activity.pageMargins,
            theme = themeEnum
        )

        newPrefs.toString()

        helperHolder.updatePreferences(newPrefs)
        activity.navigatorFragment?.submitPreferences(newPrefs)
    } catch (e2: Exception) {
        try {
            ReadiumEpubReaderActivity.rebuildNavigator(activity)
        } catch (ignored: Exception) {
        }
    }
}
