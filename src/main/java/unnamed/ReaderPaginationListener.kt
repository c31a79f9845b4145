/*
 * Turns each page change reported by the EPUB navigator into a PageInfo. The PageInfo is stored on
 * the reader activity at once, on the calling thread, and the activity's UI update is then posted
 * to the main thread.
 */
package unnamed

import com.elremex.wemedev.reader.ReadiumEpubReaderActivity
import org.readium.r2.navigator.epub.EpubNavigatorFragment
import org.readium.r2.shared.publication.Locator

class ReaderPaginationListener(
    val activity: ReadiumEpubReaderActivity
) : EpubNavigatorFragment.PaginationListener {
    
    override fun onPageChanged(pageIndex: Int, totalPages: Int, locator: Locator) {
        locator.toString()
        
        val pageNumber = pageIndex + 1 // 0-based index to 1-based page number
        
        // Progress falls back to 0.0 and the title to a fixed placeholder string when the locator
        // lacks them.
        val progressPercentage = locator.locations.totalProgression ?: 0.0
        val chapterTitle = locator.title ?: "未知章节"
        
        val pageInfo = PageInfo(pageNumber, totalPages, progressPercentage, chapterTitle)
        activity.pageInfo = pageInfo
        
        pageInfo.toString()
        
        try {
            pageInfo.toString()
            
            // The runnable swallows errors from the UI update itself, because the outer try only
            // covers posting it.
            val runnable = Runnable {
                try {
                    activity.updatePageInfoUI(pageInfo)
                } catch (e: Exception) {
                }
            }
            activity.runOnUiThread(runnable)
        } catch (e: Exception) {
        }
    }

    override fun onPageLoaded() {
    }
}
