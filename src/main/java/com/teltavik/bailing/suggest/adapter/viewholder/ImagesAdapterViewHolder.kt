package com.teltavik.bailing.suggest.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.suggest.data.Book

/**
 * One cover in the row of a recommendation. A null book is an empty slot at the row's end: it
 * keeps its place and shows nothing. The selected cover is full size, the others smaller.
 */
class ImagesAdapterViewHolder(private val image: ImageView) : RecyclerView.ViewHolder(image) {
    companion object {
        fun from(parent: ViewGroup): ImagesAdapterViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(FFUtils.dp2px(60F), FFUtils.dp2px(80F))
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return ImagesAdapterViewHolder(image)
        }
    }

    fun bind(books: List<Book?>, position: Int, selectPosition: Int, callback: (Int) -> Unit) {
        val book = books[position]
        if (book == null) {
            image.visibility = View.INVISIBLE
            image.setOnClickListener(null)
            return
        }
        image.visibility = View.VISIBLE
        image.setBackgroundResource(R.mipmap.ic_default_cover)
        FFImageLoader.loadImage(image.context, image, book.coverImgUrl, book.bookId, true)
        val scale = if (position == selectPosition) 1f else 0.8f
        image.scaleX = scale
        image.scaleY = scale
        image.setOnClickListener { callback(position) }
    }
}
