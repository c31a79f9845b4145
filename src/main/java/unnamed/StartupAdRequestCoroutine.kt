package unnamed

import com.elremex.wemedev.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the startup ad's config off the main thread and refreshes the cached copy; showing the
 * ad (once a day or every launch) is left to the check on resume.
 */
class StartupAdRequestCoroutine(
    private val today: String,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val config = withContext(Dispatchers.IO) { AdConfigLoader.load() } ?: return
        MainActivity.saveStartupAdCache(activity, config)
    }
}
