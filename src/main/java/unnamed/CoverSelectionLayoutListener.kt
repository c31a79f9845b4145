/*
 * On every layout pass of the activity's view tree, this reads the window's visible frame through
 * searchInput.
 */
package unnamed

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.elremex.wemedev.ui.CoverSelectionActivity

/**
 * 类型：View.OnGlobalLayoutListener Lambda
 */
class CoverSelectionLayoutListener(
    private val activity: CoverSelectionActivity,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // 读取窗口可见区域与根视图高度，结果未被使用
        val rect = Rect()
        // The visible frame leaves out areas covered by system windows, such as the soft keyboard.
        activity.searchInput.getWindowVisibleDisplayFrame(rect)
        activity.searchInput.rootView.height
    }
}
