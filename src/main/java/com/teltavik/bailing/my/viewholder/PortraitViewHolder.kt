/*
 * Holds one portrait grid cell's views: its container, a main image and two selection images, each
 * looked up once when the holder is built. from() inflates the item layout.
 */
package com.teltavik.bailing.my.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R

class PortraitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These are non-null types, so a missing id in the layout throws while the holder is being
     * built.
     */
    var clItem: ConstraintLayout = itemView.findViewById(R.id.cl_grid_item)
    var ivGrid: ImageView = itemView.findViewById(R.id.img_grid)
    var ivOne: ImageView = itemView.findViewById(R.id.img_selct_one)
    var ivTwo: ImageView = itemView.findViewById(R.id.img_selct_two)

    companion object {
        fun from(parent: ViewGroup): PortraitViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_portrait, parent, false)
            return PortraitViewHolder(layout)
        }
    }
}
