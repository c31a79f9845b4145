package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity

/**
 * Runnable working on the bookmark list of a [ReaderMenuDialog]:
 * - Posting a follow-up step to the bookmark RecyclerView
 * - Invalidating the list and posting a delayed follow-up step
 * - Reloading bookmarks
 */
class RecyclerViewRunnable(
    private val activity: ReaderMenuDialog,
    // 0: posts step 1; 1: invalidates and posts step 2 after 150 ms; 2: calls l0(0);
    // 3: reloads bookmarks; other: reloads bookmarks and reads the item animator
    private val step: Int
) : Runnable {
    override fun run() {

        // Steps chain 0 to 1 to 2: post, then invalidate, then l0(0) after a delay.
        when (step) {
            0 ->
                activity.bookmarkRecyclerView.post(
                    RecyclerViewRunnable(activity, 1)
                )

            1 -> {
                activity.bookmarkRecyclerView.invalidate()

                // Step 2 runs 150 ms after the invalidate, on the view's message queue.
                activity.bookmarkRecyclerView.postDelayed(
                    RecyclerViewRunnable(activity, 2),
                    150L
                )
            }

            2 ->
                activity.bookmarkRecyclerView.smoothScrollToPosition(0)

            3 -> {
                val defaultIndex = ReadiumEpubReaderActivity.defaultIndex
                // In step 3 an exception from loadBookmarks reaches the caller of run.
                activity.loadBookmarks()
            }

            else -> {
                val defaultIndex = ReadiumEpubReaderActivity.defaultIndex

                // Here exceptions from loading or reading the animator are swallowed, unlike step
                // 3.
                try {
                    activity.loadBookmarks()

                    val animation = activity.bookmarkRecyclerView.itemAnimator

                } catch (_: Exception) {

                }
            }
        }
    }
}
