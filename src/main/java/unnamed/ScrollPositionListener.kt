package unnamed

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import com.google.android.material.slider.Slider

class ScrollPositionListener(val owner: Any, val requires: Int) :
    ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        // A requires value of 0 means the owner is a Slider; anything else means a
        // ReaderMenuDialog.
        when (requires) {
            0 -> { (owner as Slider).w() }
            else -> {
                val dialog = owner as ReaderMenuDialog
                // Saves only while the contents card is shown, so scrolls while it is hidden keep
                // the stored position.
                if (dialog.tocMenuCard.visibility == View.VISIBLE) {
                    dialog.savedIndex = dialog.tocScrollView.scrollY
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
