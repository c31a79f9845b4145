/*
 * On a long press of a book grid item, passes the book and the holder's item view to the adapter's
 * onCoverTapped callback, if one is set.
 */
package unnamed

import android.view.View
import com.teltavik.bailing.utils.EpubFile

class ItemLongClickListener(
    private val adapter: BookGridAdapter,
    private val book: EpubFile,
    private val holder: BookGridAdapter.BookViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.onCoverTapped?.invoke(book, holder.itemView)
        // Returning true marks the long click as consumed.
        return true
    }
}
