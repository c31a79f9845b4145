/*
 * Controls a single floating bubble window that is added through the WindowManager. Most state
 * lives in the companion object: the window manager, the layout params, isShow and winStatus. That
 * state is shared by every RoundView, and instance hands out one lazily created object.
 * showRoundView marks the bubble shown. It then either schedules the first creation after 500 ms
 * or makes an existing bubble visible again. hideRoundView only hides the bubble. closeRoundView
 * removes it and resets to WIN_NONE, so the next show builds a new view. Taps on the bubble come
 * back through performClick to clickListener.
 */
package com.teltavik.bailing.framework.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager

class RoundView {
    private var mWidth = 0
    private var mHeight = 0
    private var smallWindow: RoundWindowSmallView? = null

    /**
     * RoundWindowSmallView reads this through the singleton for every touch callback. Each
     * showRoundView call replaces it, with null when no listener is passed.
     */
    var clickListener: ClickListener? = null

    /**
     * Only clicked must be implemented; the other callbacks default to doing nothing.
     */
    interface ClickListener {
        fun clicked()

        fun onLongPress(pressDuration: Long) {}

        fun onTouchDown() {}

        fun onTouchUp() {}
    }

    fun showRoundView(context: Context, listener: ClickListener? = null) {
        // The service is fetched again whenever no bubble exists, so a show after close uses the
        // new context.
        if (mWindowManager == null || winStatus == WIN_NONE) {
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }

        // Runs before the isShow check, so screen sizes are refreshed on every call.
        getWidthAndHeight(context)
        if (!isShow) {
            isShow = true

            // While the 500 ms creation is still pending, isShow is already true, so repeated
            // calls do not schedule a second window.
            when (winStatus) {
                WIN_NONE -> onShow(context)
                WIN_SMALL -> smallWindow?.setVisibilityState(View.VISIBLE)
            }
        }
        clickListener = listener
    }

    fun hideRoundView() {
        if (!isShow) {
            return
        }
        isShow = false

        // Under WIN_NONE there is nothing to hide. A pending delayed creation is skipped because
        // onShow checks isShow again.
        when (winStatus) {
            WIN_SMALL -> smallWindow?.setVisibilityState(View.GONE)
        }
    }

    fun closeRoundView(context: Context?) {
        // Clearing isShow first also cancels the effect of a creation that is still pending from
        // onShow.
        isShow = false

        winStatus = WIN_NONE
        removeSmallWindow(context)
    }

    private fun onShow(context: Context) {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        Handler().postDelayed({
            if (isShow) {
                createSmallWindow(context)
            }
        }, 500L)
    }

    private fun createSmallWindow(context: Context) {
        getWidthAndHeight(context)

        // The layout params sit in the companion object and are built only once. They outlive
        // closeRoundView, and dragging writes into them, so a recreated bubble reappears at its
        // last position.
        if (smallWindow == null) {
            smallWindow = RoundWindowSmallView(context)
            if (mLayoutParams == null) {
                mLayoutParams = WindowManager.LayoutParams()
                mLayoutParams!!.format = PixelFormat.RGBA_8888
                mLayoutParams!!.gravity = Gravity.START or Gravity.TOP
                mLayoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                mLayoutParams!!.x = 0
                // Integer division happens first: a 1920-pixel-tall display gives 1920 / 3 * 2 =
                // 1280.
                mLayoutParams!!.y = context.resources.displayMetrics.heightPixels / 3 * 2
                mLayoutParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
                mLayoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        if (!isNearLeft) {
            // The view is not attached yet, so it is measured with UNSPECIFIED specs to learn its
            // natural width. It is then snapped to the right edge: for a width of 1080 and a
            // bubble of 150, x = 930.
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            smallWindow!!.measure(widthMeasureSpec, heightMeasureSpec)
            if (Configuration.ORIENTATION_LANDSCAPE == context.resources.configuration.orientation) {
                mLayoutParams!!.x = mWidth - smallWindow!!.measuredWidth
            } else {
                mLayoutParams!!.x = mWidth - smallWindow!!.measuredWidth
            }
        }
        // The small view keeps this same params object and changes its x and y while being
        // dragged.
        smallWindow!!.setParams(mLayoutParams)
        // The view is added only when it is not already attached, which prevents a second addView
        // of the same view.
        if (smallWindow!!.parent == null) {
            mWindowManager!!.addView(smallWindow, mLayoutParams)
        }
        winStatus = WIN_SMALL
    }

    fun removeSmallWindow(context: Context?) {
        if (smallWindow != null) {
            // The reference is dropped even when removal fails.
            if (mWindowManager != null) {
                try {
                    mWindowManager!!.removeView(smallWindow)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            smallWindow = null
        }
    }

    /**
     * The small view posts this to the main looper after a short tap.
     */
    fun performClick() {
        clickListener?.clicked()
    }

    fun getWidthAndHeight(context: Context) {
        // Display-metrics sizes are the fallback. When a window manager exists, they are replaced
        // by the display's real size.
        mWidth = context.resources.displayMetrics.widthPixels
        mHeight = context.resources.displayMetrics.heightPixels
        val point = Point()
        if (mWindowManager != null) {
            mWindowManager!!.defaultDisplay.getRealSize(point)
            mWidth = point.x
            mHeight = point.y
        }
    }

    companion object {
        private var sFloatingLayer: RoundView? = null
        private var mWindowManager: WindowManager? = null
        private var mLayoutParams: WindowManager.LayoutParams? = null
        private var isShow: Boolean = false
        const val WIN_NONE = 0
        const val WIN_SMALL = 1
        var winStatus = WIN_NONE
        var isNearLeft = true

        @JvmStatic
        val instance: RoundView?
            get() {
                if (sFloatingLayer == null) {
                    synchronized(RoundView::class.java) {
                        if (sFloatingLayer == null) {
                            sFloatingLayer = RoundView()
                        }
                    }
                }
                return sFloatingLayer
            }
    }
}
