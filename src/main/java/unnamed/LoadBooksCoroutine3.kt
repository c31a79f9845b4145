package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

/**
 * Uploads the book list to the remote library. If the upload fails because the
 * remote user is unknown, the stored remote credentials are cleared and the upload
 * is retried once with freshly resolved credentials. All errors are swallowed.
 */
suspend fun loadBooks(activity: BookLibraryActivity, page: Int) {
    try {
        // Collected once and reused for the retry.
        val fhsBlob = Logger.collectBooks(activity, activity.allBooks)
        val libraryVisible = activity.userPreferences.getBoolean("library_visible", false)
        var ref = activity.resolveUserCredentials()
        try {
            activity.apiClient.uploadLibrary(
                (ref.first as Number).toInt(),
                page, ref.second as String, fhsBlob, libraryVisible
            )
        } catch (up: Exception) {
            if (ErrorUtils.isUserNotFound(up)) {
                // Cleared before resolving again so the retry does not reuse the rejected
                // credentials.
                activity.userPreferences.edit().
                remove("remote_user_id").remove("remote_user_token").apply()
                ref = activity.resolveUserCredentials()
                // A second failure is not retried. The outer catch swallows it.
                activity.apiClient.uploadLibrary(
                    (ref.first as Number).toInt(),
                    page, ref.second as String, fhsBlob, libraryVisible
                )
            } else throw up
        }
        (ref.first as Number).toInt()
    } catch (ignored: Exception) {
    }
}
