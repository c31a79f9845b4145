/*
 * A single Runnable whose action code picks one of three jobs on the activity. Action 0 starts an
 * auto-scroll loop by posting an action-1 task, and action 1 is that loop. Any other value
 * refreshes the scanning status text once a second. Actions 0 and 1 share refreshScheduled as the
 * loop's on/off flag.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

    class BookLibraryTask(val activity: BookLibraryActivity, val action: Int) :
        Runnable {

        override fun run() {
            when (action) {
                0 -> {
                    // canScrollVertically(1) is false when the list cannot move further down,
                    // meaning it is already at the bottom.
                    val reachedBottom = !activity.rvBooks.canScrollVertically(1)
                    if (!activity.refreshScheduled && !reachedBottom) {
                        try {
                            if (activity.refreshScheduled) return
                            // This is set before posting, so a second action-0 run does not start
                            // another loop. The catch resets it if posting throws.
                            activity.refreshScheduled = true
                            activity.classifyRunning = false
                            val handler = activity.refreshHandler ?: return
                            handler.post(BookLibraryTask(activity, 1))
                        } catch (e: Exception) {
                            activity.refreshScheduled = false
                        }
                    }
                }
                1 -> {
                    // The loop stops once refreshScheduled is cleared elsewhere or the list can no
                    // longer move down. At that point cancelRefreshRunnable is called instead of
                    // reposting.
                    if (activity.refreshScheduled && activity.rvBooks.canScrollVertically(1)) {
                        activity.classifyRunning = false
                        activity.rvBooks.k0(0, activity.scrollDistance, false)
                        val handler = activity.refreshHandler ?: return
                        // Reposting this same instance makes each step run scrollDelay ms after
                        // the previous one. For example, a scrollDelay of 50 gives about 20 steps
                        // per second.
                        handler.postDelayed(this, activity.scrollDelay)
                    } else {
                        activity.cancelRefreshRunnable()
                    }
                }
                else -> {
                    if (activity.classifyStatusPosted) {
                        val progress = activity.classifyProgress
                        // A visibility of 0 equals View.VISIBLE, so the status loop continues only
                        // while the progress view is shown.
                        if (progress != null && progress.visibility == 0) {
                            val statusText = activity.classifyStatusText
                            if (statusText != null) {
                                statusText.text = activity.getScanningMessage()
                            }
                            // Repeats every 1000 ms. If classifyStatusPosted is false, nothing
                            // runs and nothing is reposted.
                            activity.statusHandler.postDelayed(this, 1_000L)
                        } else {
                            activity.cancelClassifyTimeout()
                        }
                    }
                }
            }
        }
    }
