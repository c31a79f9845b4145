/*
 * Wraps a list item view and looks up its shared-book title TextView once, at construction.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.teltavik.bailing.R

class SharedBookViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_shared_book_title)
    }
