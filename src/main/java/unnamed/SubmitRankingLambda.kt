package unnamed

import com.elremex.wemedev.ui.LeaderboardActivity

class SubmitRankingLambda(
    private val activity: LeaderboardActivity,
    private val rankingType: Int,
    private val userId: String,
    private val name: String,
    private val enabled: Boolean,
    private val extra: String,
    private val notify: Boolean
) {
    fun submit() {
        // Any exception other than user-not-found is rethrown unchanged.
        try {
            activity.apiClient.updateProfile(rankingType, userId, name, enabled, extra, notify)
        } catch (e: Exception) {
            // If the server does not know this user, register again and retry with the new id
            if (!ErrorUtils.isUserNotFound(e)) throw e
            // Only one retry; a failure here propagates to the caller.
            val newId = LeaderboardActivity.registerUser(activity).first
            // Only the first argument changes on retry; the rest are resent unchanged.
            activity.apiClient.updateProfile(newId, userId, name, enabled, extra, notify)
        }
    }
}
