/*
 * Suspending task that tells the leaderboard activity to refresh its profile, passing true.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

class LeaderboardRefreshTask(private val activity: LeaderboardActivity) {
    suspend operator fun invoke() {
        LeaderboardActivity.defaultIndex
        activity.refreshProfile(true)
    }
}
