/*
 * Extends TabLayout so that on every touch event it dispatches, it first asks its parent not to
 * intercept. A parent such as a pager therefore cannot take over drags that start on the tabs. It
 * logs the x coordinate for down, move and up events, then passes the event on to normal TabLayout
 * handling.
 */
package com.teltavik.bailing.suggest.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.tabs.TabLayout
import com.teltavik.bailing.framework.utils.FFLogUtil

class MyTabLayout : TabLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Repeated on every event, including the down event, so the request holds for the whole
        // gesture.
        parent.requestDisallowInterceptTouchEvent(true)
        // Becomes null, and is logged as "null", when the event is null.
        val x = ev?.x
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                FFLogUtil.i("dispatchTouchEvent", "topViewPager MyTabLayout ${"down"} :$x")
            }
            MotionEvent.ACTION_MOVE -> {
                FFLogUtil.i("dispatchTouchEvent", "topViewPager MyTabLayout ${"move"}  :$x")
            }
            MotionEvent.ACTION_UP -> {
                FFLogUtil.i("dispatchTouchEvent", "topViewPager MyTabLayout ${"up"} : $x")
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
