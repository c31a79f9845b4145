/*
 * Holds the cover, title, author and category views of one book row, found once when the holder is
 * built.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

// 图书条目 ViewHolder：通过 findViewById 获取各个视图
class BookViewHolder2(val adapter: BookAdapter,itemView: View) : RecyclerView.ViewHolder(itemView) {
     /**
      * Each !! throws at construction if the row layout lacks that id.
      */
     val cover= itemView.findViewById<ImageView>(R.id.img_book_cover)!!
     val title= itemView.findViewById<TextView>(R.id.txt_book_title)!!
     val author= itemView.findViewById<TextView>(R.id.txt_book_author)!!
     val category= itemView.findViewById<TextView>(R.id.txt_book_category)!!
}
