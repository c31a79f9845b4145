/*
 * Captures a tab type and offset so load() later asks the activity to load books with them.
 */
package unnamed

import com.elremex.wemedev.ui.SharedBookListActivity

class SharedBookListLoader(
    private val host: SharedBookListActivity,
    private val tabType: String,
    private val offset: Int
) {
    suspend fun load() {
        host.loadBooks(tabType, offset)
    }
}
