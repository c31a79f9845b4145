/*
 * Keeps the two text views, the container and the image of one grid row, looked up once so binding
 * avoids repeated searches.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class DetailsViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
    var txt_grid_book : TextView
    var tv_jindu : TextView
    var ll_grid_item: LinearLayout
    var img_grid_book: ImageView
    /**
     * With non-null property types, a missing id in the row layout makes construction fail rather
     * than leaving a null field.
     */
    init {
        txt_grid_book = itemView.findViewById(R.id.txt_grid_book)
        tv_jindu = itemView.findViewById(R.id.tv_jindu)
        ll_grid_item = itemView.findViewById(R.id.ll_grid_item)
        img_grid_book = itemView.findViewById(R.id.img_grid_book)
    }
}
