/*
 * Turns a list into rows of one kind, picked by the constructor used. onCreateViewHolder inflates
 * that kind's layout. onBindViewHolder casts the row's item and the stored click handler back to
 * that kind's types, so a list holding another item type fails with a cast error. setItems swaps
 * the whole list and redraws every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.teltavik.bailing.R
import java.io.File

/**
 * One adapter serves three list kinds; the constructor used fixes viewType for good, and with it
 * the layout, holder and item type that every row must have: 0 cover photos, 1 the folder picker's
 * folders, 2 a shared library's books.
 */
class BookItemAdapter : CategoryAdapterBase {
    /**
     * This fixed kind drives every branch below. The viewType argument passed to
     * onCreateViewHolder is ignored.
     */
    private val viewType: Int
    var items: List<Any?>
        private set
    /**
     * Holds the click handler. Its function type depends on the constructor, and onBindViewHolder
     * casts it back to match viewType.
     */
    private val extra: Any

    constructor(onClick: (Any?) -> Unit) {
        this.viewType = 1
        this.extra = onClick
        this.items = emptyList<File>()
    }

    constructor(onItemClick: DispatchFunction2) {
        this.viewType = 2
        this.extra = onItemClick
        this.items = ArrayList<SharedLibraryBook>()
    }

    constructor(onCoverClick: (CoverPhoto) -> Unit, bookTitle: String) {
        this.viewType = 0
        this.extra = onCoverClick
        this.title = bookTitle
        this.items = emptyList<CoverPhoto>()
    }

    /**
     * The initializer runs before a secondary constructor's body, so the cover constructor's title
     * replaces this empty default.
     */
    private var title = ""

    /**
     * Every branch gives the same count, so kind does not change the row count.
     */
    override fun getItemCount(): Int = when (viewType) {
        0 -> items.size
        1 -> items.size
        else -> items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (this.viewType) {
        0 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cover_selection, parent, false)
            CoverViewHolder(this, view)
        }
        1 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false)
            FolderViewHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shared_book, parent, false)
            SharedBookViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                holder as CoverViewHolder
                val photo = items[position] as CoverPhoto
                @Suppress("UNCHECKED_CAST")
                val onClick = extra as (CoverPhoto) -> Unit
                // The overlay and spinner show until the thumbnail has loaded or failed.
                holder.loadingOverlay.visibility = View.VISIBLE
                holder.progressIndicator.visibility = View.VISIBLE
                // A blank alt text falls back to the book title, so an alt of "  " reads as the
                // title.
                holder.cover.contentDescription = photo.alt.ifBlank { title }
                Glide.with(holder.itemView).load(photo.thumbUrl).placeholder(R.drawable.placeholder_cover)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false leaves Glide to put the placeholder or the image into
                        // the view. Both outcomes hide the loading overlay.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) =
                            false.also { holder.hideLoading() }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) =
                            false.also { holder.hideLoading() }
                    })
                    .into(holder.cover)
                // The listener is set again on each bind, so a recycled row opens the photo it now
                // shows.
                holder.itemView.setOnClickListener { onClick(photo) }
            }
            1 -> {
                val holder = holder as FolderViewHolder
                val item = items[position] as File
                @Suppress("UNCHECKED_CAST")
                val onClick = extra as (Any?) -> Unit
                holder.folderName.text = item.name
                // The chevron appears only when the folder holds at least one subfolder whose name
                // does not start with a dot. An unreadable folder (listFiles returns null) or a
                // thrown exception leaves it INVISIBLE, which keeps its space.
                var hasDir = false
                try {
                    val files = item.listFiles()
                    if (files != null) {
                        for (f in files) {
                            if (f.isDirectory && !f.name.startsWith(".")) {
                                hasDir = true
                                break
                            }
                        }
                    }
                } catch (e: Exception) {}
                holder.chevron.visibility = if (hasDir) View.VISIBLE else View.INVISIBLE
                holder.itemView.setOnClickListener { onClick.invoke(item) }
            }
            else -> {
                val holder = holder as SharedBookViewHolder
                val bookItem = items[position] as SharedLibraryBook
                // Numbering is one-based: position 0 shows as "1. Title".
                holder.titleView.text = "${position + 1}. ${bookItem.title}"
                holder.itemView.setOnClickListener { (extra as DispatchFunction2).invoke(bookItem) }
            }
        }
    }

    /**
     * Keeps the passed list itself, without copying it, and redraws all rows instead of diffing
     * them.
     */
    fun setItems(newPhotos: List<Any?>) {
        items = newPhotos
        notifyDataSetChanged()
    }
}
