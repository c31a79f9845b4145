/*
 * Holds four views of a recharge row, looked up once in init.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R

class RechargeViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var root: LinearLayout?
    var tvProductId: TextView?
    var tvPrice: TextView?
    var tvDays: TextView?

    init {
        // Each as cast throws if the id is missing or the view has another type, so after
        // construction the fields are non-null despite their nullable declarations.
        root = itemView.findViewById(R.id.root) as LinearLayout
        tvProductId = itemView.findViewById(R.id.tv_product_id) as TextView
        tvPrice = itemView.findViewById(R.id.tv_price) as TextView
        tvDays = itemView.findViewById(R.id.tv_days) as TextView
    }
}
