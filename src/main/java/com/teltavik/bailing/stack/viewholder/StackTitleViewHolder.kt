/*
 * Shows one title row of the stack list by writing the given string into tvDimension of a view
 * inflated through the from factory.
 */
package com.teltavik.bailing.stack.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.databinding.ItemStackTitleBinding

class StackTitleViewHolder(private val mBinding: ItemStackTitleBinding) :
    RecyclerView.ViewHolder(mBinding.root) {

    fun bind(item: String, position: Int) {
        mBinding.tvDimension.text = item
    }

    companion object {
        /**
         * Inflates without attaching, since RecyclerView adds the holder's view itself.
         */
        fun from(parent: ViewGroup): StackTitleViewHolder {
            val binding =
                ItemStackTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StackTitleViewHolder(binding)
        }
    }
}
