/*
 * Loads curated cover photos off the main thread and puts them in the adapter, or shows an empty
 * or error message in the status text.
 */
package unnamed

import android.util.Log
import com.elremex.wemedev.ui.CoverSelectionActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 协程：加载精选封面图片并更新界面 */
internal class CoverLoadCoroutine(private val activity: CoverSelectionActivity) {
    suspend fun run() {
        try {
            // Only the repository call runs on IO; the rest resumes in the caller's context, where
            // it updates views.
            val curatedPhotos = withContext(Dispatchers.IO) { activity.coverRepository.fetchCuratedPhotos() }
            if (curatedPhotos.isNotEmpty()) {
                activity.adapter.setItems(curatedPhotos)
                activity.showLoading(false)
                activity.tvStatus.text = ""
                // pendingLoad is cleared only after a non-empty result, so empty or failed loads
                // leave it unchanged.
                activity.pendingLoad = false
            } else {
                activity.showLoading(false)
                activity.tvStatus.text = "暂无推荐图片"
                Log.w("CoverSelectionActivity", "精选图片加载失败，没有找到图片")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.showLoading(false)
            activity.tvStatus.text = "加载失败: " + e.message
        }
    }
}
