/*
 * Feeds a list of MsgLog records to a BaseRecyclerAdapter, inflating item_msg_list rows and
 * binding each one through MsgListViewHolder. addData appends to the list and redraws it. setData
 * replaces the list by clearing it first and then reusing addData.
 */
package com.teltavik.bailing.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.teltavik.bailing.R
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.my.data.msg.MsgLog
import com.teltavik.bailing.my.viewholder.MsgListViewHolder

class MsgListAdapter : BaseRecyclerAdapter<MsgListViewHolder>() {

    /**
     * Both the row count and the binding read from this list, so every change to it goes through
     * addData or setData, which trigger the refresh.
     */
    private val mData = arrayListOf<MsgLog>()

    fun addData(data: List<MsgLog>?) {
        data?.let {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Clears first, so passing null empties the data and redraws the list.
     */
    fun setData(data: List<MsgLog>?) {
        mData.clear()
        // addData ignores null, so this extra refresh is what redraws the now empty list. For
        // non-null input, addData issues the refresh itself.
        if (data == null) notifyDataSetChanged()
        addData(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        isItem: Boolean,
    ): MsgListViewHolder {
        return MsgListViewHolder.from(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_msg_list, parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: MsgListViewHolder?,
        position: Int,
        isItem: Boolean,
    ) {
        holder?.bind(mData[position])
    }

    override fun getViewHolder(view: View?): MsgListViewHolder {
        // Wraps a view that is already inflated instead of inflating a new one.
        return MsgListViewHolder.from(view!!)
    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }
}
