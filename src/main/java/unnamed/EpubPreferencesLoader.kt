package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import kotlinx.coroutines.CoroutineScope

/** Puts the settings saved in reader_settings into the reader's preferences holder as the reader starts. */
class EpubPreferencesLoader(private val activity: ReadiumEpubReaderActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.preferencesManager.updatePreferences(activity.configManager.loadPreferences())
    }
}
