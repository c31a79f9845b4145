package unnamed

import com.elremex.wemedev.MainActivity

/**
 * Hands the exception to the activity's error handler.
 */
class ShowErrorLambda(private val activity: MainActivity, private val error: java.lang.Exception) {suspend operator fun invoke() {activity.showBookmarkError(error) }}
