package unnamed

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elremex.wemedev.ui.BookLibraryActivity
import com.elremex.wemedev.ui.CoverSelectionActivity
import com.elremex.wemedev.ui.LeaderboardActivity
import kotlinx.coroutines.launch

class ScrollDispatcher(val target: Any, val kind: Int) : ScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (kind) {
            0 -> {
                val activity = target as BookLibraryActivity
                // Read before any change, so the settling check sees the flag left by the previous
                // state.
                val running = activity.classifyRunning
                // Idle (0) clears the flag and schedules a refresh.
                if (newState == 0) {
                    activity.classifyRunning = false
                    activity.scheduleRefresh()
                    return
                }
                if (newState != 1) {
                    // Settling (2) after a drag cancels the pending refresh. Settling without a
                    // drag and any other state do nothing.
                    if (newState == 2 && running) {
                        activity.cancelRefreshRunnable()
                        return
                    }
                    return
                }
                // Dragging (1) sets the flag and replaces any pending refresh with a new one.
                activity.classifyRunning = true
                activity.cancelRefreshRunnable()
                activity.scheduleRefresh()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            1 -> {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val first = layoutManager.v()
                val total = layoutManager.B()
                val visible = layoutManager.N0()
                // Fires within five items of the end: total 40, first 30 and visible 6 give 36 ≥
                // 35. total > 0 keeps an empty grid out.
                if (first + visible >= total - 5 && visible >= 0 && total > 0) {
                    val activity = target as CoverSelectionActivity
                    if (activity.canLoadMore && !activity.isLoadingMore) {
                        // Only the flag is set here, and it blocks repeat triggers while true.
                        activity.isLoadingMore = true
                    }
                }
            }
            2 -> {
                val scrollX = recyclerView.computeHorizontalScrollOffset()
                val scrollY = recyclerView.computeVerticalScrollOffset()
                val view = target as FastScroller
                val rangeY = view.s.computeVerticalScrollRange()
                val availableY = view.r
                val minTouch = view.a
                // t holds only when the vertical range exceeds r and r is at least a; u follows
                // the same rule horizontally.
                view.t = rangeY - availableY > 0 && availableY >= minTouch
                val rangeX = view.s.computeHorizontalScrollRange()
                val availableX = view.q
                view.u = rangeX - availableX > 0 && availableX >= minTouch
                // When neither axis qualifies, f(0) is called only if v is not already 0.
                if (!view.t && !view.u) {
                    if (view.v != 0) {
                        view.f(0)
                        return
                    }
                    return
                }
                if (view.t) {
                    // With r 1000, range 4000 and offset 0: l = 500 × 1000 / 4000 = 125 and k =
                    // min(250, 1000) = 250.
                    view.l = (((availableY / 2.0f) + scrollY) * availableY / rangeY).toInt()
                    view.k = minOf((availableY * availableY) / rangeY, availableY)
                }
                if (view.u) {
                    view.o = (((availableX / 2.0f) + scrollX) * availableX / rangeX).toInt()
                    view.n = minOf((availableX * availableX) / rangeX, availableX)
                }
                // f(1) runs only when v is 0 or 1.
                val state = view.v
                if (state != 0) {
                    if (state != 1) {
                        return
                    }
                }
                view.f(1)
            }
            3 -> {
                // Only downward scrolls can trigger a load.
                if (dy <= 0) return

                val activity = target as LeaderboardActivity
                if (!activity.isLoading && activity.hasMorePages) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisible = lm.O0()
                    val totalItems = recyclerView.adapter?.c() ?: 0
                    // Launches a load within five items of the end: 20 items with last visible
                    // index 15 trigger. Zero items never trigger.
                    if (totalItems > 0 && lastVisible >= totalItems - 5) {
                        activity.scope.launch { LeaderboardRefreshTask2(activity) }
                    }
                }
            }
        }
    }
}
