/*
 * Holds the views of one library list row. Each view is looked up by id once, when the holder is
 * built, so binding code can read the fields directly.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltavik.bailing.R

class LibraryItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val rankText: TextView = itemView.findViewById(R.id.tv_rank)
    val avatarImage: ImageView = itemView.findViewById(R.id.iv_avatar)
    val nameText: TextView = itemView.findViewById(R.id.tv_name)

    val libraryVisibleText: TextView = itemView.findViewById(R.id.tv_library_visible)
    val countText: TextView = itemView.findViewById(R.id.tv_count)

    val introDivider: View = itemView.findViewById(R.id.view_intro_divider)
    val introText: TextView = itemView.findViewById(R.id.tv_library_intro)

}
