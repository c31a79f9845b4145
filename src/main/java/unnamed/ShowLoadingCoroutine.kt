/*
 * Shows the classify waiting view with the message from getScanningMessage.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity

suspend fun BookLibraryActivity.showLoading() {
    val message = getScanningMessage()
    showClassifyWaiting(message)
}
