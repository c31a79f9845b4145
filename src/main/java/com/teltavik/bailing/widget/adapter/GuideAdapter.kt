/*
 * Feeds a ViewPager with one guide page per image in mData. Each page's ivX, and on the last page
 * the whole page, calls one shared callback. instantiateItem inflates, attaches and returns the
 * page root, so isViewFromObject matches pages by identity and destroyItem removes that same view.
 */
package com.teltavik.bailing.widget.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopGuideItemBinding

class GuideAdapter : PagerAdapter() {

    private val mData = listOf(
        R.mipmap.guide_view_1,
        R.mipmap.guide_view_2,
        R.mipmap.guide_view_3
    )

    private var onClick: (() -> Unit)? = null

    override fun getCount(): Int {
        return mData.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any
    ) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val guideBinding = PopGuideItemBinding.inflate(
            LayoutInflater.from(container.context),
            null,
            false
        )
        container.addView(guideBinding.root)
        guideBinding.root.setBackgroundResource(mData[position])
        guideBinding.ivX.setOnClickListener {
            // onClick is read when the tap happens, so setOnClick also works for pages that
            // already exist; with no callback set the tap does nothing.
            onClick?.invoke()
        }
        // The last page can be tapped anywhere to close the guide
        if (position == mData.size - 1) {
            guideBinding.root.setOnClickListener {
                onClick?.invoke()
            }
        }
        return guideBinding.root
    }

    fun setOnClick(onItemClick: () -> Unit) {
        this.onClick = onItemClick
    }
}
