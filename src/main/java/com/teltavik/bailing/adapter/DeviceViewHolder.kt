/*
 * Caches the name, time, ip and select text views of one list row.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Nullable vals are set once in init and never reassigned, and each is null when the row
     * layout lacks its id.
     */
    val tvName: TextView?
    val tvTime: TextView?
    val tvIp: TextView?
    val tvSelect: TextView?

    init {
        tvName = itemView.findViewById<TextView>(R.id.tv_name)
        tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        tvIp = itemView.findViewById<TextView>(R.id.tv_ip)
        tvSelect = itemView.findViewById<TextView>(R.id.tv_select)
    }
}
