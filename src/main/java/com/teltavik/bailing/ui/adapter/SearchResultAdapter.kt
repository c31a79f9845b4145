/*
 * Binds a list of Book entries to item_search_result rows showing title, author, category and
 * cover. Covers come from a file path saved under the "book_covers" preferences, or are otherwise
 * extracted from the book file. A placeholder is shown on any failure. Callers replace the list
 * through updateBooks and get taps through the two callbacks.
 */
package com.teltavik.bailing.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.teltavik.bailing.R
import com.teltavik.bailing.data.model.Book
import java.io.File
import unnamed.CoverExtractor
import unnamed.SearchResultViewHolder

class SearchResultAdapter(
    val onItemClick: (Book) -> Unit,
    val onCategoryClick: (Book) -> Unit
) : RecyclerView.Adapter<SearchResultViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until the first updateBooks call.
     */
    private var books: List<Book> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_result, parent, false)
        return SearchResultViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val book = books[position]
        holder.titleView.text = book.title
        // A null author or category is shown as a fixed fallback string instead of blank text.
        holder.authorView.text = book.author ?: "未知作者"
        holder.categoryView.text = book.category ?: "未分类"
        // Prefer a cached cover image, otherwise extract it from the book file
        try {
            val ctx = holder.coverView.context
            var coverPath: String? = null
            try {
                // The key depends only on the title's hash, so books with equal titles share one
                // stored cover path.
                val key = "cover_" + book.title.hashCode()
                val sharedPrefs = ctx.getSharedPreferences("book_covers", Context.MODE_PRIVATE)
                coverPath = sharedPrefs.getString(key, null)
            } catch (e: Exception) {
            }
            // A path whose file no longer exists is treated like a missing entry and falls through
            // to extraction.
            if (coverPath != null && File(coverPath).exists()) {
                // Decoding to 120x160 in RGB_565 takes 2 bytes per pixel, so 120*160*2 = 38,400
                // bytes per cover.
                Glide.with(holder.coverView.context)
                    .load(coverPath)
                    .placeholder(R.drawable.placeholder_cover)
                    .error(R.drawable.placeholder_cover)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .override(120, 160)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(holder.coverView)
            } else {
                // Extract the cover from the book file
                val result = CoverExtractor.extractCover(book.filePath)
                // Only a successful result that also carries a bitmap is displayed.
                if (result.isSuccess && result.bitmap != null) {
                    holder.coverView.setImageBitmap(result.bitmap)
                } else {
                    holder.coverView.setImageResource(R.drawable.placeholder_cover)
                }
            }
        } catch (e: Exception) {
            // Any exception during lookup, loading or extraction leaves the placeholder in place.
            holder.coverView.setImageResource(R.drawable.placeholder_cover)
        }

        // Listeners are set on every bind so a recycled holder reports the book at its current
        // position.
        holder.itemView.setOnClickListener { onItemClick(book) }
        holder.categoryView.setOnClickListener { onCategoryClick(book) }
    }

    override fun getItemCount() = books.size

    fun updateBooks(newBooks: List<Book>) {
        books = newBooks
        // Notifies a full data change, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
