/*
 * Refreshes the profile with false, then fades out the list.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

suspend fun loadLeaderboard(activity: LeaderboardActivity) {
    activity.refreshProfile(false)
    activity.fadeOutList()
}
