package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Attach-state listener of the home screen's bookmarked-books row; nothing is done per child.
 */
class ChildAttachStateListener : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {}

    override fun onChildViewDetachedFromWindow(view: View) {}
}
