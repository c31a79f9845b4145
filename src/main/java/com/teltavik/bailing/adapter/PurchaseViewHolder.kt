/*
 * Looks up the views of a purchase row once, when the holder is created, so binding code reads
 * fields instead of searching the view tree each time. Each field is nullable because findViewById
 * returns null when an id is absent from the inflated layout.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R

class PurchaseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var clPurchase: ConstraintLayout? = itemView.findViewById(R.id.cl_purchase)
    var tvBookNamePurchase: TextView? = itemView.findViewById(R.id.tv_bookname_purchase)
    var tvBookPurchase: TextView? = itemView.findViewById(R.id.tv_book_purchase)
    var tvAuthorName: TextView? = itemView.findViewById(R.id.tvAuthorName)
    var tvPurchaseTab: TextView? = itemView.findViewById(R.id.tv_purchase_tab)
    var imgPurchaseItem: ImageView? = itemView.findViewById(R.id.img_purchase_item)

}
