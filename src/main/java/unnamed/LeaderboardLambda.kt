/*
 * Suspending wrapper that returns whatever the activity's loadLeaderboard produces.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

class LeaderboardLambda(private val activity: LeaderboardActivity) {
    suspend operator fun invoke(): Any? {
        return activity.loadLeaderboard()
    }
}
