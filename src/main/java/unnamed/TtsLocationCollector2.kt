/*
 * Suspends while collecting the TTS navigator's location flow, and returns at once if the
 * navigator or its location is null.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

class TtsLocationCollector2(private val activity: ReadiumEpubReaderActivity) {
    suspend fun collectLocations() {
        val navigator = activity.ttsNavigator ?: return
        val location = navigator.location ?: return
        location.collect(TtsLocationCollector(activity))
    }
}
