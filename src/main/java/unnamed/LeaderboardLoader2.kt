/*
 * Ensures registration and syncs the profile before fading the list out.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

internal suspend fun LeaderboardActivity.loadLeaderboard() {

    ensureRegistered()
    syncProfile()

    fadeOutList()
}
