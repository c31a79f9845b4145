/*
 * Holds the image and four text views of one book row, each found by id once when the holder is
 * created so an adapter can fill them without repeated lookups.
 */
package com.teltavik.bailing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R

class MoreBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imgMoreBookItem: ImageView? = itemView.findViewById(R.id.img_morebook_item)
    var tvBookName: TextView? = itemView.findViewById(R.id.tv_bookname)
    var tvBookAuthor: TextView? = itemView.findViewById(R.id.tv_book_author)
    var tvBookText: TextView? = itemView.findViewById(R.id.tv_book_text)
    var tvMoreBookTab: TextView? = itemView.findViewById(R.id.tv_morebook_tab)

}
