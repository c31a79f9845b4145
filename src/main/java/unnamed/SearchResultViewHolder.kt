/*
 * Holds one search result row's cover, title, author and category views. They are looked up once,
 * when the holder is built, so that binding can reuse them.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.ui.adapter.SearchResultAdapter

/** One row of the book search results. */
class SearchResultViewHolder(val adapter: SearchResultAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The row layout must contain all four ids. The views are declared non-null, so a missing id
     * fails when the holder is built.
     */
    val coverView: ImageView = itemView.findViewById(R.id.img_book_cover)
    val titleView: TextView = itemView.findViewById(R.id.txt_book_title)
    val authorView: TextView = itemView.findViewById(R.id.txt_book_author)
    val categoryView: TextView = itemView.findViewById(R.id.txt_book_category)
}
