/*
 * Holds a book item's cover image and title views, looked up once from the item layout when the
 * holder is built, together with its adapter.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R

class BookViewHolder4(val adapter: BookAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val coverView: ImageView = itemView.findViewById(R.id.iv_book_cover)
    val titleView: TextView = itemView.findViewById(R.id.tv_book_title)

}
