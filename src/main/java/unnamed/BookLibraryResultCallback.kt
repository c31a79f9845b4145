/*
 * Handles two result kinds for the book library screen and also acts as its pull-to-refresh
 * listener. With kind 1, the result is a permission map. Any denied permission opens a
 * non-cancelable dialog whose positive button leads to settings; otherwise books load if none are
 * cached. Any other kind treats the result as an ActivityResult and reloads books and the category
 * dialog when the returned intent reports imports. A refresh starts a new load job only while no
 * load is marked as running.
 */
package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.R
import kotlinx.coroutines.launch

class BookLibraryResultCallback(
    val activity: BookLibraryActivity,
    val kind: Int
) : ActivityResultCallback<Any?>, SwipeRefreshLayout.OnRefreshListener {

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        val activity = this.activity
        when (kind) {
            1 -> {
                val permissions = result as Map<String, Boolean>
                // 有权限被拒绝时提示用户前往设置
                if (!permissions.values.all { it }) {
                    val builder = activity.createStyledDialog()
                        .setTitle(activity.getString(R.string.dialog_permission_denied_title))
                    builder.setMessage(activity.getString(R.string.dialog_permission_denied_message))
                    builder.setPositiveButton(activity.getString(R.string.go_to_settings), DialogListener(activity, 2))
                    builder.setNegativeButton(activity.getString(R.string.cancel), null)
                    builder.setCancelable(false)
                    builder.show()
                    return
                }
                val loaded = activity.hasCachedBooks
                // Because loaded is already false once the first test passes, the whole condition
                // reduces to !loaded, so books load only when hasCachedBooks is false.
                if (!loaded && (!loaded || activity.allBooks.isEmpty())) {
                    activity.loadBooks()
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                val data = activityResult.data
                // A missing intent or extra counts as 0, so a canceled import changes nothing;
                // imported_count 3 triggers a reload.
                if ((data?.getIntExtra("imported_count", 0) ?: 0) > 0) {
                    activity.loadBooks()
                    activity.refreshCategoryDialog()
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onRefresh() {
        val activity = this.activity
        // The pull spinner stops at once; progress is shown through the scanning overlay instead.
        activity.swipeRefreshLayout.isRefreshing = false
        // The flag is set before launching, so a second pull during the same load is ignored.
        if (!activity.isLoadingBooks) {
            activity.isLoadingBooks = true
            activity.showScanningOverlay()
            // Any earlier job is canceled before the new one replaces it, so loadJob only ever
            // tracks the latest launch.
            activity.loadJob?.cancel()
            activity.loadJob = activity.lifecycleScope.launch { loadBooks(activity) }
        }
    }

}
