/*
 * Holds one reader activity and closes it whenever run is called.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

/** Finishes the reader activity. */
class FinishActivityAction(private val activity: ReadiumEpubReaderActivity) {
    fun run() {
        activity.finish()
    }
}
