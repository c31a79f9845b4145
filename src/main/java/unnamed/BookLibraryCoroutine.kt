/*
 * Builds a suspend block that calls library() on the given BookLibraryActivity inside the
 * receiving CoroutineScope.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import kotlinx.coroutines.CoroutineScope

internal fun BookLibraryCoroutine(activity: BookLibraryActivity): suspend CoroutineScope.() -> Unit = {
    activity.library()
}
