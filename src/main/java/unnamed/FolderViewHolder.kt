/*
 * Holds the folder-name text and chevron icon views of a folder list row, looked up once at
 * creation.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltavik.bailing.R

class FolderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val folderName: TextView = itemView.findViewById(R.id.tv_folder_name)
    val chevron: ImageView = itemView.findViewById(R.id.iv_chevron)
}
