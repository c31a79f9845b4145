/*
 * Resets the main screen's reading-progress label to the formatted progress string with a value of
 * 0.
 */
package unnamed

import com.elremex.wemedev.MainActivity
import com.teltavik.bailing.R

class ReadingProgressLambda(private val activity: MainActivity) {
    suspend operator fun invoke() {
        activity.tvReadingProgressPercent.text = activity.getString(R.string.read_progress, Integer.valueOf(0))
    }
}
