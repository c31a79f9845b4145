package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * kind 1 handles a permission request result; any other kind handles a launched activity's result.
 */
class BookLibraryResultCallback(
    val activity: BookLibraryActivity,
    val kind: Int
) : ActivityResultListener, ActivityResultCallback2 {

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        val activity = this.activity
        when (kind) {
            1 -> {
                // Each key maps to whether it was granted; an empty map counts as all granted,
                // because all() is true on empty.
                val permissions = result as Map<String, Boolean>
                // 有权限被拒绝时提示用户前往设置
                if (!permissions.values.all { it }) {
                    val builder = activity.createDialogBuilder()
                        .setTitle(activity.getString(R.string.dialog_permission_denied_title))
                    builder.params.message = activity.getString(R.string.dialog_permission_denied_message)
                    builder.setPositiveButton(activity.getString(R.string.go_to_settings), LibraryDialogClickListener(activity, 2))
                    builder.setNegativeButton(activity.getString(R.string.cancel), DialogClickListener(1))
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    builder.params.cancelable = false
                    builder.show()
                    // Books are not loaded while any permission is denied.
                    return
                }
                val loaded = activity.hasLoadedBooks
                if (!loaded && (!loaded || activity.bookList.isEmpty())) {
                    activity.loadBooks()
                }
            }
            else -> {
                val activityResult = result as LauncherResult
                val data = activityResult.data
                // Missing data or a missing extra count as 0; lists refresh only when at least one
                // book was imported.
                if ((data?.getIntExtra("imported_count", 0) ?: 0) > 0) {
                    activity.reloadBooks()
                    activity.refreshCategories()
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onRefresh() {
        val activity = this.activity
        // The pull spinner stops at once; progress is shown through showLoadingState instead.
        activity.swipeRefreshLayout.isRefreshing = false
        val searchMode = activity.isSearchMode
        if (searchMode) {
            activity.activityScope.launch(block = SearchRefreshTask(activity, null) as suspend CoroutineScope.() -> Unit)
        } else if (searchMode) {
            activity.activityScope.launch(block = SearchResultsRefreshTask(activity, null) as suspend CoroutineScope.() -> Unit)
        } else if (!activity.isLoadingBooks) {
            // Set before launching so another refresh cannot start a second load; the previous job
            // is cancelled first.
            activity.isLoadingBooks = true
            activity.showLoadingState()
            activity.loadJob?.cancel()
            activity.loadJob = activity.activityScope.launch(block = LoadBooksTask(activity, null) as suspend CoroutineScope.() -> Unit)
        }
    }

}
