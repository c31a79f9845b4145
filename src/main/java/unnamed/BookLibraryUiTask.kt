package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

/** Shows one scan step on the library's scanning overlay (kind 0 device scan, 1 folder scan). */
class BookLibraryUiTask(
    private val activity: BookLibraryActivity,
    private val step: LayoutBounds,
    private val kind: Int
) : Runnable {
    override fun run() {
        activity.updateScanProgress(step)
    }
}
