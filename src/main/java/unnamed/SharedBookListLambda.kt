/*
 * Suspending call that fetches another library through the activity's API client, passing its
 * owner token and owner id.
 */
package unnamed

import com.elremex.wemedev.ui.SharedBookListActivity

class SharedBookListLambda(
    val activity: SharedBookListActivity,
    val query: String,
    val index: Int
) {
    suspend operator fun invoke() =
        activity.apiClient.fetchOtherLibrary(activity.ownerToken, activity.ownerId)
}
