/*
 * Loads the startup ad configuration on the IO dispatcher, using the activity's cached
 * configuration when the loader returns null. No ad is shown if the configuration is disabled or
 * has a blank image URL. An every-launch ad is skipped once the activity has shown one. Any other
 * ad is skipped when the launch key already matches the requested one. Otherwise the configuration
 * is cached and the ad is shown under the requested key.
 */
package unnamed

import com.elremex.wemedev.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the startup ad configuration off the main thread and shows the ad when it applies;
 * the activity's checking flag is cleared in every case.
 */
class ValidateAndSyncLambda(
    private val activity: MainActivity,
    private val startupAdLaunchKey: String?,
    private val requestedStartupAdLaunchKey: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The cache fallback applies to the IO result, so reading the cache runs back on the
            // calling dispatcher.
            val startupAdConfig = withContext(Dispatchers.IO) { AdConfigLoader.load() }
                ?: MainActivity.loadStartupAdCache(activity)
            if (startupAdConfig == null || !startupAdConfig.enabled || startupAdConfig.imageUrl.isBlank()) {
                return
            }
            if (startupAdConfig.showEveryLaunch) {
                if (activity.startupAdShown) {
                    return
                }
            } else if (startupAdLaunchKey == requestedStartupAdLaunchKey) {
                return
            }
            MainActivity.saveStartupAdCache(activity, startupAdConfig)
            // A null requested key returns after the configuration was cached, so it is stored but
            // no ad is shown.
            val launchKey = requestedStartupAdLaunchKey ?: return
            MainActivity.showStartupAd(activity, startupAdConfig, launchKey)
        } finally {
            activity.startupAdChecking = false
        }
    }
}
