/*
 * Pairs a created user's numeric id with its token string.
 */
package unnamed

internal data class CreatedUser(
    val userId: Int,
    val userToken: String
)
