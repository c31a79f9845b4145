/*
 * Shows a list as book rows, inflating one of two row layouts chosen by the Type passed to the
 * constructor. Binding casts every item to Book and copies the adapter-wide display flags onto it,
 * so changing a flag and then notifying the adapter refreshes every row. Each holder gets a
 * callback that rebinds the whole list.
 */
package com.teltavik.bailing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.teltavik.bailing.R
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.suggest.data.Book

class BookInfoCommonAdapter<T>(private val type: Type = Type.COMMON) :
    BaseRecyclerAdapter<BookInfoCommonViewHolder>() {
    val mData = mutableListOf<T>()
    var isShowInfo: Boolean? = false
    var selectText: String? = null
    /**
     * A null list is ignored and nothing is notified; otherwise the items are appended and all
     * rows are rebound.
     */
    fun addData(data: List<T>?) {
        data?.let {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the contents: it clears the list, then appends and notifies through addData.
     */
    fun setData(data: List<T>?) {
        mData.clear()
        addData(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        isItem: Boolean
    ): BookInfoCommonViewHolder {
        return BookInfoCommonViewHolder.from(
            when (type) {
                Type.COMMON -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bookinfo_common, parent, false)
                Type.AUTHOR -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_bookinfo_common_autoor, parent, false)
            }
        ) {
            notifyDataSetChanged()
        }
    }

    /**
     * The flags are written onto the shared Book objects before binding, so each item always
     * carries the adapter's current settings.
     */
    override fun onBindViewHolder(
        holder: BookInfoCommonViewHolder,
        position: Int,
        isItem: Boolean
    ) {
        (mData[position] as Book).isShowInfo = isShowInfo
        (mData[position] as Book).selectText = selectText
        (mData[position] as Book).isHighLight = isHighLight
        (mData[position] as Book).isShowCollect = isShowCollect
        holder.bind(mData[position] as Book, type)
    }

    override fun getViewHolder(view: View): BookInfoCommonViewHolder {
        return BookInfoCommonViewHolder.from(view) {
            notifyDataSetChanged()
        }
    }

    var isHighLight: Boolean? = false

    var isShowCollect: Boolean? = false

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    /**
     * Returns the position itself, so every position has its own view type.
     */
    override fun getAdapterItemViewType(position: Int): Int {
        return position
    }

}
