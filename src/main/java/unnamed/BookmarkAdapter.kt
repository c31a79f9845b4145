/*
 * Shows bookmarks in a RecyclerView, one item_bookmark row per BookmarkItem. Binding fills a title
 * line that falls back to the chapter title, fills a progress line of page, estimated total pages
 * and save time, and hides the separate timestamp view. Clicks on the row and on its delete button
 * go to BookmarkClickListener objects built with this adapter and the bound bookmark. Holders are
 * reset through recycle() both when they are recycled and when they are detached.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.teltavik.bailing.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BookmarkAdapter(
    val onBookmarkDeleteRequested: BookmarkActionHandler,
    val onBookmarkSelectedRequested: BookmarkActionHandler
) : ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback(0)) {

    /**
     * The id comes from the hash of the bookmark's id. If the entry isn't a BookmarkItem, or the
     * lookup otherwise throws, the position is used instead.
     */
    override fun getItemId(position: Int): Long {
        return try {
            (currentList[position] as BookmarkItem).id.hashCode().toLong()
        } catch (e: Exception) {
            position.toLong()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BookViewHolder3
        val bookmark = currentList[position] as BookmarkItem
        val itemView = viewHolder.itemView

        var chapterTitle = bookmark.chapterTitle
        var displayTitle = bookmark.title
        // An empty title falls back to the chapter title, and an empty chapter title falls back to
        // a fixed placeholder. chapterTitle is only changed when it is actually used.
        if (displayTitle == null || displayTitle.isEmpty()) {
            if (chapterTitle.isEmpty()) {
                chapterTitle = "未知章节"
            }
            displayTitle = chapterTitle
        }
        itemView.findViewById<TextView>(R.id.bookmark_chapter).apply {
            text = displayTitle
            typeface = Typeface.DEFAULT
            setTextColor(Color.parseColor("#212121"))
        }
        itemView.findViewById<TextView>(R.id.bookmark_progression).apply {
            val locator = bookmark.locator
            val page = locator.locations.position ?: 1
            // 按当前位置与总进度估算总页数
            val progression = locator.locations.totalProgression
            // For example, position 30 with totalProgression 0.25 gives 120. A null or zero
            // progression leaves the total equal to the page, which also avoids dividing by zero.
            val totalPages = if (progression != null && progression.toDouble() > 0.0) {
                (page / progression.toDouble()).toInt()
            } else {
                page
            }
            // Date(bookmark.timestamp) reads the value as milliseconds since the epoch.
            text = "$page/$totalPages ${
                SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(bookmark.timestamp))
            }"
            typeface = Typeface.DEFAULT
            setTextColor(Color.parseColor("#757575"))
        }
        itemView.findViewById<TextView>(R.id.bookmark_timestamp).visibility = View.GONE

        val adapter = viewHolder.adapter
        // Listeners are set again on every bind so they capture this row's current bookmark; 0 is
        // passed for the delete button and 1 for the whole row.
        itemView.findViewById<MaterialButton>(R.id.delete_bookmark_button).setOnClickListener(BookmarkClickListener(adapter, bookmark, 0))
        itemView.setOnClickListener(BookmarkClickListener(adapter, bookmark, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookViewHolder3(this, LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) { (holder as BookViewHolder3).recycle() }
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) { (holder as BookViewHolder3).recycle() }
}
