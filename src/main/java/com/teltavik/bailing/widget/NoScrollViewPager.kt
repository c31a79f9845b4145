/*
 * ViewPager whose swiping can be switched off. While scrolling is disallowed, both touch hooks
 * return false without calling ViewPager, so the pager neither intercepts nor handles drags and
 * child views still receive touches. Scrolling is allowed by default, and each touch call is
 * logged.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {

    private var _isScrollAllowed = true
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d(TAG, "onTouchEvent: $_isScrollAllowed")
        if (_isScrollAllowed)
            return super.onTouchEvent(event)
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        Log.d(TAG, "onInterceptTouchEvent: $_isScrollAllowed")
        if (_isScrollAllowed) {
            return super.onInterceptTouchEvent(event)
        }
        return false
    }

    fun setScrollAllowed(scrollAllowed: Boolean){
        this._isScrollAllowed = scrollAllowed
    }

    companion object{
    private const val TAG = "NoScrollViewPager"

    }
}
