/*
 * Keeps an in-memory list of book list items and shows each one in an item_book_list row through
 * BaseRecyclerAdapter. setData replaces the list and addData appends to it, and both redraw the
 * whole list. Each bound row gets a removal callback that deletes the row at its current position.
 * When that empties the list, the callback posts true on the REFRESH_BOOK_LIST_LIKE_NO_DATA bus
 * event.
 */
package com.teltavik.bailing.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.my.data.booklist.BookListDataItem
import com.teltavik.bailing.my.viewholder.BookListViewHolder

/**
 * The type only decides the flag passed to bind: true for BookList and false for BookListLike.
 */
class BookListAdapter(private val type: Type = Type.BookList) :
    BaseRecyclerAdapter<BookListViewHolder>() {
    private val mData = mutableListOf<BookListDataItem>()

    /**
     * Null input is ignored and no redraw happens.
     */
    fun addData(data: List<BookListDataItem>?) {
        data?.let {
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * The list is cleared and redrawn even when data is null, so setData(null) empties it.
     */
    fun setData(data: List<BookListDataItem>?) {
        mData.clear()
        notifyDataSetChanged()
        addData(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int,
        isItem: Boolean
    ): BookListViewHolder {
        return BookListViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_book_list, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: BookListViewHolder?, position: Int, isItem: Boolean) {
        holder?.bind(mData[position], type == Type.BookList) {
            // The position is read when the callback fires, not when the row was bound, because
            // earlier removals shift rows. For example, a row bound at 2 sits at 1 after row 0 is
            // removed. A negative value means the holder is no longer placed, so nothing is
            // removed.
            val pos = holder.adapterPosition
            if (pos < 0) return@bind
            mData.removeAt(pos)
            notifyItemRemoved(pos)
            // Only removals through this callback post the event; clearing through setData does
            // not.
            if (mData.size == 0) {
                LiveEventBus.get<Boolean>("REFRESH_BOOK_LIST_LIKE_NO_DATA").post(true)
            }
        }
    }

    override fun getViewHolder(view: View?): BookListViewHolder {
        // Throws if the view is null.
        return BookListViewHolder(view!!)
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    /**
     * 列表类型，默认书单
     */
    enum class Type {
        /**
         * 书单
         */
        BookList,

        /**
         * 书单点赞
         */
        BookListLike
    }
}
