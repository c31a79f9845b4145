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
        val fhsBlob = Logger.collectBooks(activity, activity.bookFiles)
        val libraryVisible = activity.getUserPrefs().getBoolean("library_visible", false)
        var ref = BookLibraryActivity.resolveUserCredentials(activity)
        try {
            ElremexApiClient.uploadLibrary(
                activity.apiClient,
                (ref.first as Number).toInt(),
                page, ref.second as String, fhsBlob, libraryVisible, 64
            )
        } catch (up: Exception) {
            if (ErrorUtils.isUserNotFound(up)) {
                // Cleared before resolving again so the retry does not reuse the rejected
                // credentials.
                activity.getUserPrefs().edit().
                remove("remote_user_id").remove("remote_user_token").apply()
                ref = BookLibraryActivity.resolveUserCredentials(activity)
                // A second failure is not retried. The outer catch swallows it.
                ElremexApiClient.uploadLibrary(
                    activity.apiClient,
                    (ref.first as Number).toInt(),
                    page, ref.second as String, fhsBlob, libraryVisible, 64
                )
            } else throw up
        }
        (ref.first as Number).toInt()
    } catch (ignored: Exception) {
    }
}
