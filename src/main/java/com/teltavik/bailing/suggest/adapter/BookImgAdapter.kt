/*
 * Feeds a ViewPager with book covers that loop without end: getCount reports Integer.MAX_VALUE and
 * instantiateItem maps each pager position onto the book list by modulo. Each page is a new
 * ImageView that loads its cover through FFImageLoader and opens BookDetailsActivity when tapped.
 */
package com.teltavik.bailing.suggest.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BookDetailsActivity
import com.teltavik.bailing.framework.imageloader.FFImageLoader
import com.teltavik.bailing.framework.utils.FFUtils
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.suggest.data.Book

/**
 * 书籍封面适配器
 * 无限轮播
 */
class BookImgAdapter  : PagerAdapter() {

    private val mData = ArrayList<Book>()

    /**
     * A null argument is ignored, which leaves the current books in place.
     */
    fun setData(data: MutableList<Book>?) {
        data?.let {
            mData.clear()
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * The near-endless count lets the pager keep scrolling, while the real books repeat through
     * the modulo in instantiateItem.
     */
    override fun getCount(): Int {
        return Integer.MAX_VALUE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The identity check works because instantiateItem returns the ImageView itself as the page
     * key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, pos: Int): Any {
        val view = ImageView(container.context)
        view.adjustViewBounds = true
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.setBackgroundResource(R.mipmap.ic_default_cover)
        view.maxHeight = FFUtils.dp2px(100F)

        view.tag = pos
        container.addView(view)
        // With no books the page stays hidden, which also keeps the modulo from dividing by zero.
        if (mData.isNotEmpty()) {
            view.visibility = View.VISIBLE
            // With 5 books, pager position 12 shows book 12 % 5 = 2.
            val i = pos % mData.size
            val item = mData[i]

            FFImageLoader.loadImage(
                view.context,
                view,
                item.coverImgUrl,
                item.bookId,
                true
            )
            view.setOnClickListener {
                view.context.startActivity(Intent(view.context, BookDetailsActivity::class.java).also {
                    it.putExtra("bookId", item.bookId)
                    it.putExtra("titleName", item.name)
                })
                MobclickAgent.onEvent(view.context, "tuijian_new_click")
            }
        } else {
            view.visibility = View.GONE
        }

        return view
    }


    private var itemClick: OnItemClick? = null

    override fun getPageWidth(position: Int): Float {
        return 1 / getPageWeight()
    }

    private fun getPageWeight() : Float {
        // Usable screen width over one cover slot: if dp2px scales by 3, a 1080 px screen gives
        // (1080 - 60 + 30) / 234 ≈ 4.49, so getPageWidth returns about 0.22 per page.
        val adWidth =
            (FFUtils.getDisWidth() - FFUtils.dp2px(imgSrcLeftRightMargins) + FFUtils.dp2px(
                imgSrcPageMargins
            ).toFloat()) / FFUtils.dp2px(imgLeftRightMargins)
        return adWidth
    }

    companion object {
        private val imgLeftRightMargins = 78F
        private val imgSrcLeftRightMargins = 20F
        private val imgSrcPageMargins = 10F
    }

    interface OnItemClick {
        fun onClick(position: Int)
    }

    fun setItemClick(itemClick: OnItemClick?) {
        this.itemClick = itemClick
    }
}
