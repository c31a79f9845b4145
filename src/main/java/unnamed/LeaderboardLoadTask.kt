/*
 * Refreshes the profile with false, then fades out the list, in that order.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

class LeaderboardLoadTask(private val activity: LeaderboardActivity) {

    suspend fun run() {
        activity.refreshProfile(false)
        activity.fadeOutList()
    }
}
