/*
 * A scroll listener that acts when the list nears its end, within five items of the last one. For
 * kind 1 it only sets the activity's isLoadingMore flag, and only while more can be loaded. For
 * kind 3, on a downward scroll with no load running and more pages left, it launches
 * LeaderboardRefreshTask2 in the activity's scope.
 */
package unnamed

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elremex.wemedev.ui.CoverSelectionActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import kotlinx.coroutines.launch

/**
 * Paging of two lists by kind: 1 the cover photos, 3 the leaderboard; any other kind does nothing.
 */
class ScrollDispatcher(val target: Any, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            1 -> {
                // Any layout manager other than a grid makes this kind do nothing.
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val first = layoutManager.findFirstVisibleItemPosition()
                val total = layoutManager.itemCount
                val visible = layoutManager.childCount
                // With total 40, first 30 and visible 6, 36 ≥ 35 holds; total > 0 keeps an empty
                // list from triggering.
                if (first + visible >= total - 5 && visible >= 0 && total > 0) {
                    val activity = target as CoverSelectionActivity
                    // The guard means the flag is set only once, until something else clears it.
                    if (activity.canLoadMore && !activity.isLoadingMore) {
                        activity.isLoadingMore = true
                    }
                }
            }
            3 -> {
                // Upward scrolls and purely horizontal ones are ignored.
                if (dy <= 0) return

                val activity = target as LeaderboardActivity
                if (!activity.isLoading && activity.hasMorePages) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisible = lm.findLastVisibleItemPosition()
                    val totalItems = recyclerView.adapter?.itemCount ?: 0
                    // A missing adapter counts as 0 items, so nothing launches. With 20 items, a
                    // last visible position of 15 or more starts a refresh.
                    if (totalItems > 0 && lastVisible >= totalItems - 5) {
                        activity.scope.launch { LeaderboardRefreshTask2(activity).run() }
                    }
                }
            }
        }
    }
}
