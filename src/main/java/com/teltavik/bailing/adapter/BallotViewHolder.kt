/*
 * Holds the number, user-name and poll text views and the head image of one ballot row, each
 * looked up once by id when the holder is created.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class BallotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
 var tv_num : TextView= itemView.findViewById(R.id.tv_num)
    var tv_userName: TextView = itemView.findViewById(R.id.tv_userName)
    var tv_poll : TextView = itemView.findViewById(R.id.tv_poll)
     var img_head : ImageView = itemView.findViewById(R.id.img_head)
}
