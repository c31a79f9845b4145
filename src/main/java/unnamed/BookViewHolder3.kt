package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a reference to its BookmarkAdapter alongside the item view.
 */
class BookViewHolder3(val adapter: BookmarkAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** Stops a running row animation and shows the row fully again. */
    fun recycle() {
        itemView.animate().cancel()
        itemView.alpha = 1f
    }
}
