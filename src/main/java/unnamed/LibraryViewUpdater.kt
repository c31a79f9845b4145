/*
 * Performs one library-screen UI step per run, chosen by mode, and is usually posted to rvBooks.
 * Mode 3 cancels every animator in runningAnimators and then posts mode 4. Mode 4 (any mode other
 * than 0 to 3) starts a staggered fade-in of each visible row. It adds each of those animators to
 * runningAnimators, so a later mode 3 can cancel them.
 */
package unnamed

import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.elremex.wemedev.ui.BookLibraryActivity

/** Runs one of several library screen UI steps, picked by [mode]. */
class LibraryViewUpdater(private val activity: BookLibraryActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> activity.btnLibraryMenu.visibility = View.GONE
            1 -> {
                activity.rvBooks.i0(activity.savedScrollPosition)
                activity.fromReader = false
            }
            2 -> {
                activity.scanTimeoutRunnable = null
                val loadingView = activity.progressScanningLoading
                if (loadingView.visibility != View.VISIBLE) {
                    loadingView.removeCallbacks(loadingView.p)
                } else {
                    val runnable = loadingView.q
                    loadingView.removeCallbacks(runnable)
                    // Runs q at once if the time since l has reached k; otherwise it posts q for
                    // the remainder. For example, with k = 500 and 200 ms elapsed, q runs 300 ms
                    // later.
                    val uptime = SystemClock.uptimeMillis() - loadingView.l
                    val interval = loadingView.k.toLong()
                    if (uptime >= interval) {
                        runnable.run()
                    } else {
                        loadingView.postDelayed(runnable, interval - uptime)
                    }
                }
                activity.llScanning.visibility = View.GONE
            }
            3 -> {
                val animators = activity.runningAnimators
                try {
                    for (animator in animators) animator.cancel()
                    // Clearing after the cancel stops the list from growing across refreshes. If
                    // anything here throws, the exception is swallowed and the follow-up fade-in
                    // is not posted.
                    animators.clear()
                    activity.rvBooks.postDelayed(LibraryViewUpdater(activity, 4), 100)
                } catch (_: Exception) {}
            }
            else -> {
                val itemCount = activity.rvBooks.childCount
                if (itemCount != 0) {
                    for (index in 0 until itemCount) {
                        val child = activity.rvBooks.getChildAt(index) ?: continue
                        // Each child starts hidden and 50 px lower. The update listener drives it
                        // back, and the kind 3 listener forces alpha 1 and translation 0 when the
                        // animation ends.
                        child.alpha = 0f
                        child.translationY = 50f
                        android.animation.ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = 300
                            // Row i starts i * 100 ms late, so row 0 starts at 0 ms and row 3 at
                            // 300 ms.
                            startDelay = (index * 100).toLong()
                            interpolator = DecelerateInterpolator()
                            addUpdateListener(AnimationUpdater(child, 0))
                            addListener(AnimatorDispatchListener(target = child, kind = 3))
                            activity.runningAnimators.add(this)
                            start()
                        }
                    }
                }
            }
        }
    }
}
