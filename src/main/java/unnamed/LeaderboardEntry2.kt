/*
 * Immutable leaderboard row for one user, with library visibility flags, an intro and a book list.
 */
package unnamed

data class LeaderboardEntry2(
    val userId: Int,
    val userToken: String,
    val name: String,
    val count: Int,
    val avatar: String,
    val isMe: Boolean,
    val libraryVisible: Boolean,
    val leaderboardEnabled: Boolean,
    val libraryIntro: String,
    val books: ArrayList<Any>
) {
    /**
     * Prints the name LeaderboardEntry rather than the class name; every field, userToken
     * included, appears in the output.
     */
    override fun toString(): String =
        "LeaderboardEntry(userId=" + userId + ", userToken=" + userToken + ", name=" + name + ", count=" + count +
            ", avatar=" + avatar + ", isMe=" + isMe + ", libraryVisible=" + libraryVisible +
            ", leaderboardEnabled=" + leaderboardEnabled + ", libraryIntro=" + libraryIntro + ", books=" + books + ")"
}
