/*
 * Immutable settings for a startup ad: its image, tap action, share text and display rules.
 */
package unnamed

data class StartupAdConfig(
    val enabled: Boolean,
    val imageUrl: String,
    val updatedAt: String,
    val actionType: String,
    val actionUrl: String,
    val shareText: String,
    val showEveryLaunch: Boolean
)
