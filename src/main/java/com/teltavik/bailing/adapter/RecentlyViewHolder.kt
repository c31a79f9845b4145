/*
 * Holds the views of one row in a recent-items list: its container layout, two images, a title and
 * a time text, and a linear layout, each looked up by id once at construction.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class RecentlyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var clRecentlyItem: ConstraintLayout? = itemView.findViewById(R.id.cl_recently_item)
    var imgRecentlyItem: ImageView? = itemView.findViewById(R.id.img_recently_item)
    var tvTitle: TextView? = itemView.findViewById(R.id.tv_title)
    var tvTime: TextView? = itemView.findViewById(R.id.tv_time)
    var imgFag: ImageView? = itemView.findViewById(R.id.img_fag)
    /**
     * Fields are nullable; a layout lacking one of these ids leaves that field null.
     */
    var llRecently: LinearLayout? = itemView.findViewById(R.id.ll_recently)
}
