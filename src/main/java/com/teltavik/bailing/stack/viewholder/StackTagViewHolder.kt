/*
 * Builds one section of a tag list: a title plus a flexbox of tappable chips, one per child of a
 * Children entry, with each tap passing that child to the caller's callback. The first bind only
 * lays out the chips. The second bind adds include and exclude selection. It reads two flags on
 * each child to pick the chip's text colour and background, and flips them on tap, so the
 * selection lives in the data objects and survives rebinding. Holders come from the from factory,
 * which keeps the parent ViewGroup for sizing and inflating chips.
 */
package com.teltavik.bailing.stack.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ItemCellBinding
import com.teltavik.bailing.databinding.ItemStackTextBinding
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.stack.data.Children

import java.util.Locale

class StackTagViewHolder(val mBinding: ItemCellBinding, val parent: ViewGroup) : RecyclerView.ViewHolder(mBinding.root) {

    /**
     * Expects the entry at position to be a Children; any other type makes the cast throw a
     * ClassCastException.
     */
    fun bind(list: List<Any?>, position: Int, callback: (Children) -> Unit) {
        val children: Children = list[position] as Children
        mBinding.tvTitle.text = children.label
        // Holders are recycled, so chips from a previous entry are cleared before new ones are
        // added; without this they would pile up.
        mBinding.flexboxLayout.removeAllViews()
        // Any stored language other than English takes the fixed-size branch, as does the device
        // language when nothing is stored.
        val isChinese =
            PreUtils.getString("CHANGE_LANGUAGE", Locale.getDefault().language) != Locale.ENGLISH.language
        // A parent 1000 px wide gives chips 270 px wide and 178 px high. A zero parent width, as
        // before layout, leaves chips at their natural size.
        val width = if (isChinese) {
            (parent.width * 0.27f).toInt()
        } else {
            0
        }
        // A null children list leaves the flexbox empty.
        children.children?.forEach { child ->
            val binding: ItemStackTextBinding =
                ItemStackTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            if (width > 0) {
                binding.tvItem.width = width
                binding.tvItem.height = (width * 0.66f).toInt()
            }
            binding.tvItem.text = child.label
            binding.tvItem.setOnClickListener {
                callback.invoke(child)
            }
            mBinding.flexboxLayout.addView(binding.root)
        }
    }

    fun bind(
        list: List<Any?>,
        position: Int,
        isInclude: Boolean,
        callback: (Children) -> Unit
    ) {
        val children: Children = list[position] as Children
        mBinding.tvTitle.text = children.label
        mBinding.tvTitle.tag = children.key
        mBinding.flexboxLayout.removeAllViews()
        val isChinese =
            PreUtils.getString("CHANGE_LANGUAGE", Locale.getDefault().language) != Locale.ENGLISH.language
        val width = if (isChinese) {
            (parent.width * 0.27f).toInt()
        } else {
            0
        }
        children.children?.forEach { child ->
            val binding: ItemStackTextBinding =
                ItemStackTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Unlike the first bind, only the width is fixed here, so chip height follows the
            // content.
            if (width > 0) {
                binding.tvItem.width = width
            }

            binding.tvItem.text = child.label
            binding.tvItem.setOnClickListener {
                callback.invoke(child)
            }
            mBinding.flexboxLayout.addView(binding.root)
            // Include mode: a chip already excluded is drawn in #FF999999 and ignores taps, while
            // any other chip toggles isIncludeSelect.
            if (isInclude) {
                if (child.isUnIncludeSelect) {
                    binding.tvItem.setTextColor(Color.parseColor("#FF999999"))
                } else {
                    binding.tvItem.setTextColor(Color.BLACK)
                    setIncludeTextBgColor(binding, child.isIncludeSelect)
                }

                binding.tvItem.setOnClickListener {
                    if (child.isUnIncludeSelect) {
                        return@setOnClickListener
                    }
                    // The flag is changed on the shared child object before the callback runs, so
                    // the callback sees the new state.
                    child.isIncludeSelect = !child.isIncludeSelect
                    setIncludeTextBgColor(binding, child.isIncludeSelect)
                    callback.invoke(child)
                }
            } else {
                // Exclude mode mirrors include mode: an included chip is locked with the f9fafc
                // background, and the others toggle isUnIncludeSelect.
                if (child.isIncludeSelect) {
                    binding.tvItem.setBackgroundResource(R.drawable.shape_color_f9fafc_radius_10)
                    binding.tvItem.setTextColor(Color.parseColor("#FF999999"))
                } else {
                    binding.tvItem.setTextColor(Color.BLACK)
                    setUnIncludeTextBgColor(binding, child.isUnIncludeSelect)
                }
                binding.tvItem.setOnClickListener {
                    if (child.isIncludeSelect) {
                        return@setOnClickListener
                    }
                    child.isUnIncludeSelect = !child.isUnIncludeSelect
                    setUnIncludeTextBgColor(binding, child.isUnIncludeSelect)
                    callback.invoke(child)
                }
            }
        }
    }

    /**
     * Picks one of two backgrounds for the include state; the caller sets the text colour.
     */
    private fun setIncludeTextBgColor(binding: ItemStackTextBinding, isSelect: Boolean) {
        if (isSelect) {
            binding.tvItem.setBackgroundResource(R.drawable.shape_color_button_bg_radius_10)
        } else {
            binding.tvItem.setBackgroundResource(R.drawable.shape_color_main_radius_10)
        }
    }

    /**
     * Shows ivX with the _true background while the chip is excluded, and hides ivX otherwise.
     */
    private fun setUnIncludeTextBgColor(binding: ItemStackTextBinding, isSelect: Boolean) {
        if (isSelect) {
            binding.ivX.visibility = View.VISIBLE
            binding.tvItem.setBackgroundResource(R.drawable.shape_color_main_radius_10_true)
        } else {
            binding.ivX.visibility = View.GONE
            binding.tvItem.setBackgroundResource(R.drawable.shape_color_main_radius_10)
        }
    }

    companion object {
        /**
         * Inflates without attaching and hands the same parent to the holder, which later inflates
         * chips into it and reads its width.
         */
        fun from(parent: ViewGroup): StackTagViewHolder {
            val binding = ItemCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StackTagViewHolder(binding, parent)
        }
    }
}
