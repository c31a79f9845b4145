package com.teltavik.bailing.framework.imageloader

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.ObjectKey
import com.teltavik.bailing.R
import android.graphics.drawable.Drawable

/**
 * Loads pictures into image views through Glide. A book cover (called with the book's id or name)
 * falls back to the default cover; round gives the picture rounded corners.
 */
object FFImageLoader {
    private const val CORNER_DP = 4

    @JvmStatic
    fun loadImage(context: Context?, view: ImageView?, url: String?) = loadImage(context, view, url, false)

    @JvmStatic
    fun loadImage(context: Context?, view: ImageView?, resId: Int) = loadImage(context, view, resId, false)

    @JvmStatic
    fun loadImage(context: Context?, view: ImageView?, url: String?, round: Boolean) {
        val glide = start(context, view) ?: return
        into(glide.load(url), view!!, round)
    }

    @JvmStatic
    fun loadImage(context: Context?, view: ImageView?, resId: Int, round: Boolean) {
        val glide = start(context, view) ?: return
        // A colour (the plain reading backgrounds) can't take the rounded corners: it then shows as it is
        into(glide.load(resId).error(resId), view!!, round)
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context?, view: ImageView?, url: String?, bookId: String?, round: Boolean = false) {
        val glide = start(context, view) ?: return
        val request = glide.load(url)
            .placeholder(R.mipmap.moren_icon)
            .error(R.mipmap.moren_icon)
            .signature(ObjectKey("$url#$bookId"))
        into(request, view!!, round)
    }

    /** Null when there is nothing to load into or the screen is already closing. */
    private fun start(context: Context?, view: ImageView?) =
        if (context == null || view == null || (context is Activity && (context.isFinishing || context.isDestroyed))) null
        else Glide.with(context)

    private fun into(request: RequestBuilder<Drawable>, view: ImageView, round: Boolean) {
        val corner = (CORNER_DP * view.resources.displayMetrics.density).toInt()
        (if (round) request.transform(RoundedCorners(corner)) else request).into(view)
    }
}
