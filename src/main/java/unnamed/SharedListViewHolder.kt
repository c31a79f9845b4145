/*
 * Holds the title text, the avatar image and the info image of one shared-list row, each looked up
 * by id once when the holder is built.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltavik.bailing.R

class SharedListViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById(R.id.tv_shared_list_title)
    val avatarImage: ImageView = itemView.findViewById(R.id.iv_shared_avatar)
    val infoImage: ImageView = itemView.findViewById(R.id.iv_shared_info)
}
