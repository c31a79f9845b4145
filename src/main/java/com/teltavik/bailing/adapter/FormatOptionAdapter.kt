/*
 * Shows a list of option strings with one row each and highlights the row at selectedPosition with
 * primary colour and bold text. A tap on a row passes its index to onItemClick. The highlighted
 * position is fixed when the adapter is built, and the adapter never moves the highlight itself;
 * it only reports the tap.
 */
package com.teltavik.bailing.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class FormatOptionAdapter(
    private val options: List<String>,
    private val selectedPosition: Int,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<FormatOptionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_format_option, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.tvFormatOption.text = option

        // 设置选中状态
        if (position == selectedPosition) {
            holder.itemView.isSelected = true
            holder.tvFormatOption.setTextColor(holder.itemView.context.getColor(R.color.color_primary))
            holder.tvFormatOption.setTypeface(null, Typeface.BOLD)
        } else {
            holder.itemView.isSelected = false
            holder.tvFormatOption.setTextColor(holder.itemView.context.getColor(android.R.color.black))
            holder.tvFormatOption.setTypeface(null, Typeface.NORMAL)
        }

        // 设置点击事件
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return options.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFormatOption: TextView = itemView.findViewById(R.id.tv_format_option)
        val ivSelected: ImageView = itemView.findViewById(R.id.iv_selected)
    }
}
