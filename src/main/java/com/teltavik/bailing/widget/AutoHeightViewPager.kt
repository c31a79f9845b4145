package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as tall as its current page. Each page hands its view over with setViewForPosition;
 * onItemClick is what the pages call when one of their items is tapped.
 */
class AutoHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    fun interface OnItemClick {
        fun onItemClick()
    }

    lateinit var onItemClick: OnItemClick
    private val pageViews = HashMap<Int, View>()

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = requestLayout()
        })
    }

    fun setViewForPosition(view: View, position: Int) {
        pageViews[position] = view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val page = pageViews[currentItem]
        var heightSpec = heightMeasureSpec
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            heightSpec = MeasureSpec.makeMeasureSpec(page.measuredHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
