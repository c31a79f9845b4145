/*
 * Makes a pull-to-refresh gesture start only after the finger travels 80 dp, by writing that pixel
 * value into SwipeRefreshLayout's private mTouchSlop field through reflection.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltavik.bailing.readActivity.utils.ScreenUtils

class CustomRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    private var mTouchSlop:Int = ScreenUtils.dpToPx(80)

    fun init() {
        setTouchSlop(mTouchSlop)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The slop is rewritten before every intercept check, so the larger value is in place even
        // when init() is never called.
        setTouchSlop(mTouchSlop)
        return super.onInterceptTouchEvent(ev)
    }

    // 通过反射修改 SwipeRefreshLayout 的私有字段 mTouchSlop
    private fun setTouchSlop(touchSlop: Int) {
        // If the field is missing or cannot be accessed, the stack trace is printed and the
        // library's default slop remains.
        try {
            val clz = SwipeRefreshLayout::class.java
            val filed = clz.getDeclaredField("mTouchSlop")
            filed.isAccessible = true
            filed[this] = touchSlop
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
