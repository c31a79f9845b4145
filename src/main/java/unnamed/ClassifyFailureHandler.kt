/*
 * Handles a failed smart classification on the library activity: it records the elapsed time,
 * clears the pending flag and shows the error message.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

class ClassifyFailureHandler(private val activity: BookLibraryActivity, private val error: Exception) {
    operator fun invoke() {
        error.message
        activity.recordElapsedTime()
        activity.classifyPending = false
        activity.showClassifyStatus("智能分类失败: " + error.message)
    }
}
