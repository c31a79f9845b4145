/*
 * Holds a user's profile details and library visibility and leaderboard flags.
 */
package unnamed

data class UserProfile(
    val userId: Int,
    val nickname: String,
    val avatar: String,
    val libraryIntro: String,
    val libraryVisible: Boolean,
    val leaderboardEnabled: Boolean
)
