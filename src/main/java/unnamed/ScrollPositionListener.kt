/*
 * While the TOC card of a ReaderMenuDialog is visible, each view-tree scroll stores its TOC scroll
 * offset in savedIndex and in toc_scroll_position of reader_menu_config.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver

class ScrollPositionListener(val owner: Any, val requires: Int) :
    ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        // The owner is a ReaderMenuDialog.
        when (requires) {
            else -> {
                // requires is never checked, and an owner of any other type throws
                // ClassCastException here.
                val dialog = owner as ReaderMenuDialog
                if (dialog.tocMenuCard.visibility == View.VISIBLE) {
                    dialog.savedIndex = dialog.tocScrollView.scrollY
                    // apply writes in the background, so frequent scroll events don't block the UI
                    // thread.
                    dialog.requireContext()
                        .getSharedPreferences("reader_menu_config", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("toc_scroll_position", dialog.savedIndex)
                        .apply()
                }
            }
        }
    }
}
