/*
 * Fetches a profile by id, and on a user-not-found error retries once with the first id of the
 * activity's default selection; every other exception is rethrown unchanged.
 */
package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

class LeaderboardLoadLambda(private val activity: LeaderboardActivity, private val targetId: Int) {
    suspend operator fun invoke(): Any? {
        return try {
            activity.apiClient.fetchProfile(targetId)
        } catch (e: Exception) {
            if (ErrorUtils.isUserNotFound(e)) {
                val newId = LeaderboardActivity.defaultSelection(activity).first
                activity.apiClient.fetchProfile(newId)
            } else {
                throw e
            }
        }
    }
}
