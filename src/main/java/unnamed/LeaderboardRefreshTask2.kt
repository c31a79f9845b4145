/*
 * Runs one step: asks the activity to load its leaderboard.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

class LeaderboardRefreshTask2(private val activity: LeaderboardActivity) {

    suspend fun run() {
        activity.loadLeaderboard()
    }
}
