/*
 * Records the elapsed time on the activity, then shows classify progress for this name and count.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

class BookLoadContinuation(private val count: Int, private val activity: BookLibraryActivity, private val name: String) {

    fun run() {
        activity.recordElapsedTime()
        BookLibraryActivity.showClassifyProgress(activity, name, count)
    }
}
