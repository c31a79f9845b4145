/*
 * Suspending wrapper that clears the reader's TTS decorations through the activity's static
 * helper.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

class ReaderActivityCoroutine(private val activity: ReadiumEpubReaderActivity) {

    suspend fun run() {
        ReadiumEpubReaderActivity.clearTtsDecorations(activity)
    }
}
