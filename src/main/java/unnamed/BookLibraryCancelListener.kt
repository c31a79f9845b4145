/*
 * When the dialog is cancelled with showEmptyView set, reveals the activity's no-books view unless
 * the activity already holds cached books.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import com.elremex.wemedev.ui.BookLibraryActivity

/** 对话框取消监听：尚无书籍时显示空状态提示 */
class BookLibraryCancelListener(val showEmptyView: Boolean, val activity: BookLibraryActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        if (showEmptyView) {
            if (!activity.hasCachedBooks) {
                activity.llNoBooks.setVisibility(View.VISIBLE)
            }
        }
    }
}
