/*
 * Requests one page of the other library using the activity's current page and filter, and returns
 * the raw result.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

internal suspend fun loadLibraryStats(activity: BookLibraryActivity): Any? {
    return LibraryApiClient.fetchOtherLibrary(
        activity.currentPage,
        activity.libraryFilter,
        0,
        14
    )
}
