/*
 * Looks up the views of one list row once, at construction, and keeps them for an adapter to fill
 * and toggle during binding.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every field is nullable because findViewById gives null when the inflated layout lacks that
     * id, so callers need a null-safe call before each use.
     */
    var llItem: LinearLayout?
    var llMark: LinearLayout?
    var clDown: ConstraintLayout?
    var tvInfo: TextView?
    var tvPrice: TextView?
    var tvName: TextView?
    var imgDown: ImageView?
    var imgDel: ImageView?
    var imgLine: View?
    init {
        llItem = itemView.findViewById<LinearLayout>(R.id.ll_item)
        llMark = itemView.findViewById<LinearLayout>(R.id.ll_mark)
        clDown = itemView.findViewById<ConstraintLayout>(R.id.cl_down)
        tvInfo = itemView.findViewById<TextView>(R.id.tv_info)
        tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        tvName = itemView.findViewById<TextView>(R.id.tv_name)
        imgDown = itemView.findViewById<ImageView>(R.id.img_down)
        imgDel = itemView.findViewById<ImageView>(R.id.img_del)
        // imgLine is typed as a plain View, so only View members such as visibility are reachable
        // without a cast.
        imgLine = itemView.findViewById<View>(R.id.img_line)
    }
}
