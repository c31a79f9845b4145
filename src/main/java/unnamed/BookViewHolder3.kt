package unnamed

import android.view.View

/**
 * Keeps a reference to its BookmarkAdapter alongside the item view.
 */
class BookViewHolder3(val adapter: BookmarkAdapter, itemView: View) : BaseViewHolder(itemView)
