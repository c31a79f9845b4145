/*
 * Holds the views of one list row: the container, type label, image, two text labels, time, status
 * label and two image views, all looked up once at construction.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * All fields are nullable, so an id absent from the inflated layout leaves null instead of
     * failing construction.
     */
    var llGridItem : ConstraintLayout?
    var imgFileType : TextView?
    var imgGridBook : ImageView?
    var txtGridBook : TextView?
    var tvJindu : TextView?
    var tvTime : TextView?
    var ivUpdateStatus : TextView?
    var btnDelete : ImageView?
    var imgXuan : ImageView?
    init {
        llGridItem = itemView.findViewById<ConstraintLayout>(R.id.ll_item)
        // imgFileType and ivUpdateStatus are TextViews despite their names, and findViewById casts
        // to the requested type, so the views behind these ids must actually be of these types.
        imgFileType = itemView.findViewById<TextView>(R.id.img_file_type)
        imgGridBook = itemView.findViewById<ImageView>(R.id.img_manage_book)
        txtGridBook = itemView.findViewById<TextView>(R.id.txt_manage_book)
        tvJindu = itemView.findViewById<TextView>(R.id.tv_jindu)
        tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        ivUpdateStatus = itemView.findViewById<TextView>(R.id.ivStatus)
        btnDelete = itemView.findViewById<ImageView>(R.id.btn_delete)
        imgXuan = itemView.findViewById<ImageView>(R.id.img_xuan)
    }
}
