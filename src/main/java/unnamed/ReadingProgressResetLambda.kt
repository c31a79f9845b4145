/*
 * Resets the activity's reading-progress label to a fixed text ending in 0% and returns Unit.
 */
package unnamed

import com.elremex.wemedev.MainActivity

class ReadingProgressResetLambda(private val activity: MainActivity) {
    suspend operator fun invoke(): Any {
        activity.tvReadingProgressPercent.text = "\u5df2\u8bfb 0%"
        return Unit
    }
}
