/*
 * Caches the name, time and price text views of one list row, found once when the holder is built
 * so binding only sets their text.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class BuyBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvName: TextView
    var tvTime: TextView
    var tvPrice: TextView

    init {
        tvName = itemView.findViewById<TextView>(R.id.tv_name)
        tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
    }
}
