package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

class PreferencesLoadLambda(
    val activity: ReadiumEpubReaderActivity,
    val index: Int
) {
    /**
     * Reads the current preferences; any exception is swallowed, so callers never see a failure.
     */
    suspend fun run() {
        try {
            val preferences = activity.userPreferencesViewModel.preferencesFlow.value
            preferences.toString()
        } catch (e: Exception) {
            // Also covers a view model that is not initialized yet
        }
    }
}
