/*
 * Holds one grid cell's container, image, name label and two selection-marker images, looked up
 * once from the item view so binding code can reuse them.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R

class VipBgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var clGridItem = itemView.findViewById<ConstraintLayout>(R.id.cl_grid_item)
    var imgGrid = itemView.findViewById<ImageView>(R.id.img_grid)
    var tvName = itemView.findViewById<TextView>(R.id.tv_name)
    var imgSelectOne = itemView.findViewById<ImageView>(R.id.img_selct_one)
    var imgSelectTwo = itemView.findViewById<ImageView>(R.id.img_selct_two)
}
