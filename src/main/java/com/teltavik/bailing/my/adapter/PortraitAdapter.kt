/*
 * Shows a grid of VIPBgResponse images, loading each url through FFImageLoader and highlighting
 * the items marked isSelect. Tapping an item makes it the only selected entry in mData. The tap
 * then reports the position through the callback given to setOnItemClick and redraws every item,
 * so the previous highlight is cleared.
 */
package com.teltavik.bailing.my.adapter

import android.view.View
import android.view.ViewGroup

import com.teltavik.bailing.R
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.VIPBgResponse
import com.teltavik.bailing.my.viewholder.PortraitViewHolder

/**
 * 网格框的适配器
 */
class PortraitAdapter : BaseRecyclerAdapter<PortraitViewHolder>() {
    private val mData = arrayListOf<VIPBgResponse>()
    /**
     * Must be set through setOnItemClick before any item is tapped, because reading an unset
     * lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var onItemClick: (position: Int) -> Unit

    fun addData(data: List<VIPBgResponse>?) {
        data?.let {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * With null input the list is cleared, but no refresh is issued.
     */
    fun setData(data: List<VIPBgResponse>?) {
        mData.clear()
        addData(data)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int,
        isItem: Boolean,
    ): PortraitViewHolder {
        return PortraitViewHolder.from(parent!!)
    }

    override fun getViewHolder(view: View?): PortraitViewHolder {
        return PortraitViewHolder.from(view as ViewGroup)
    }

    override fun getAdapterItemViewType(position: Int): Int {
        // Each position gets its own view type, so positions 0, 1 and 2 yield types 0, 1 and 2,
        // and a view is only reused for the same position.
        return position
    }


    override fun onBindViewHolder(
        holder: PortraitViewHolder,
        position: Int,
        isItem: Boolean,
    ) {
        FFImageLoader.loadImage(
            holder.itemView.context,
            holder.ivGrid,
            mData[position].url
        )
        // Selected items show ivOne with the vip_head_true background. Other items hide ivOne with
        // INVISIBLE, which keeps its space so the cell layout does not shift.
        if (mData[position].isSelect) {
            holder.ivOne.visibility = View.VISIBLE
            holder.clItem.setBackgroundResource(R.drawable.vip_head_true)
        } else {
            holder.ivOne.visibility = View.INVISIBLE
            holder.clItem.setBackgroundResource(R.drawable.vip_head_false)
        }

        holder.ivTwo.visibility = View.GONE
        holder.clItem.setOnClickListener {
            // Tapping position 2 in a list of four sets isSelect to false, false, true, false.
            for (value in mData.indices) {
                mData[value].isSelect = value == position
            }
            onItemClick(position)
            // A full refresh is needed because the item that was selected before, which sits
            // elsewhere in the grid, also changes.
            notifyDataSetChanged()
        }

    }

    override fun getAdapterItemCount(): Int {
        return mData.size
    }

    fun setOnItemClick(onItemClick: (position: Int) -> Unit) {
        this.onItemClick = onItemClick
    }
}
