/*
 * Holds the views of one RecyclerView row. It looks up the container, book name, author, info, tab
 * text and image once, so an adapter can fill them without searching on every bind.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class AllStackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var clList: ConstraintLayout
    var tvBookName: TextView
    var tvBookAuthor: TextView
    var tvBookInfo: TextView
    var tvTab: TextView
    var imgItem: ImageView

    /**
     * The non-null property types mean every id below must exist in the inflated row layout, or
     * building the holder fails.
     */
    init {
        clList = itemView.findViewById<ConstraintLayout>(R.id.cl_allstack_list)
        tvBookName = itemView.findViewById<TextView>(R.id.tv_bookname_allstack)
        tvBookAuthor = itemView.findViewById<TextView>(R.id.tv_book_author)
        tvBookInfo = itemView.findViewById<TextView>(R.id.tv_book_info)
        tvTab = itemView.findViewById<TextView>(R.id.tv_allstack_tab)
        imgItem = itemView.findViewById<ImageView>(R.id.img_allstack_item)
    }
}
