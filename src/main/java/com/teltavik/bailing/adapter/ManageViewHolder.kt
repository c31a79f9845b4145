/*
 * Caches the views of one item row for a management list, looking each up by id once when the
 * holder is built so binding code can reach them without repeated findViewById calls.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class ManageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every field is nullable, so a layout that lacks one of these ids leaves that field null.
     */
    var flItem: FrameLayout? = itemView.findViewById(R.id.fl_item)
    var imgManageBook: ImageView? = itemView.findViewById(R.id.img_manage_book)
    var txtManageBook: TextView? = itemView.findViewById(R.id.txt_manage_book)
    var imgXuan: ImageView? = itemView.findViewById(R.id.img_xuan)
    var tvCollect: TextView? = itemView.findViewById(R.id.tv_collet)
    var ivUpdateStatus: TextView? = itemView.findViewById(R.id.ivStatus)
    var tvProgress: TextView? = itemView.findViewById(R.id.tv_jindu)

}
