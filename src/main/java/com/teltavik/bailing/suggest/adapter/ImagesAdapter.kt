/*
 * Shows a list of book images in a RecyclerView and tracks one selected position. Each holder
 * receives the whole list, its own position and the selected index, and it reports clicks through
 * the callback set with setCallBack.
 */
package com.teltavik.bailing.suggest.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.suggest.adapter.viewholder.ImagesAdapterViewHolder
import com.teltavik.bailing.suggest.data.Book

class ImagesAdapter : RecyclerView.Adapter<ImagesAdapterViewHolder>() {

    private val books = ArrayList<Book?>()

    /**
     * setCallBack must run before any holder fires its click, since reading an unset lateinit
     * property throws.
     */
    private lateinit var callback: (Int) -> Unit

    private var selectPosition: Int = 0

    fun setData(data: List<Book?>?) {
        if (data != null) {
            books.clear()
            books.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Giving every position its own view type stops holders from being reused across
        // positions.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesAdapterViewHolder {
        return ImagesAdapterViewHolder.from(parent)
    }

    override fun getItemCount(): Int {
        return books.size
    }

    override fun onBindViewHolder(holder: ImagesAdapterViewHolder, position: Int) {
        holder.bind(books, position, selectPosition) {
            callback.invoke(it)
        }
    }

    fun setSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setCallBack(callback: (Int) -> Unit) {
        this.callback = callback
    }
}
