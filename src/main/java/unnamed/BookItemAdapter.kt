package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.teltavik.bailing.R
import java.io.File

/**
 * One adapter serves several list kinds; the constructor used fixes viewType for good, and with it
 * the layout, holder and item type that every row must have. Kind 1 is the folder picker's list.
 */
class BookItemAdapter : CategoryAdapterBase {
    private val viewType: Int
    private var items: List<Any?>
    private val extra: Any

    constructor(onClick: (Any?) -> Unit) {
        this.viewType = 1
        this.extra = onClick
        this.items = emptyList<File>()
    }

    override fun getItemCount(): Int = when (viewType) {
        0 -> items.size
        1 -> items.size
        else -> items.size
    }

    /**
     * The viewType argument from RecyclerView is ignored; the kind chosen at construction decides.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (this.viewType) {
        else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false)
            FolderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (viewType) {
            else -> {
                val holder = holder as FolderViewHolder
                val item = items[position] as File
                @Suppress("UNCHECKED_CAST")
                val onClick = extra as (Any?) -> Unit
                holder.folderName.text = item.name
                // listFiles gives null for a non-directory or unreadable folder, and any exception
                // is swallowed; either way the chevron stays hidden.
                var hasDir = false
                try {
                    val files = item.listFiles()
                    if (files != null) {
                        for (f in files) {
                            // Hidden folders, whose names start with a dot, do not count as
                            // subfolders.
                            if (f.isDirectory && !f.name.startsWith(".")) {
                                hasDir = true
                                break
                            }
                        }
                    }
                } catch (e: Exception) {}
                // INVISIBLE still keeps the chevron's space in the layout.
                holder.chevron.visibility = if (hasDir) View.VISIBLE else View.INVISIBLE
                holder.itemView.setOnClickListener { onClick.invoke(item) }
            }
        }
    }

    /**
     * The list is replaced, not copied, and every row is rebound; entries must match this
     * adapter's item type or binding throws ClassCastException.
     */
    fun setItems(newPhotos: List<Any?>) {
        items = newPhotos
        notifyDataSetChanged()
    }
}
