/*
 * The draggable bubble view that RoundView adds to the window. It inflates round_view into itself
 * and handles touches in one listener. On down, it records the time and raw position, reports
 * onTouchDown and schedules a long-press callback for 2000 ms later. On move, it shifts the window
 * by the raw delta, clamps it to the screen and cancels the long press on a large step. On up or
 * cancel, it removes the pending long press and reports onTouchUp. A release within 150 ms of down
 * then counts as a tap, and the tap is forwarded unless it comes within 500 ms of the last
 * forwarded one. setParams must be called before any move, because moves dereference mParams.
 */
package com.teltavik.bailing.framework.widget

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.teltavik.bailing.R

class RoundWindowSmallView(context: Context) : LinearLayout(context) {
    private val windowManager: WindowManager
    private var mWidth = 0
    /**
     * The width comes from the display's real size and the height from display metrics; together
     * they bound dragging.
     */
    private val mHeight: Int

    private var mPrevX: Float = 0f
    private var mPrevY: Float = 0f
    private var mParams: WindowManager.LayoutParams? = null

    private var mLastTouchDownTime: Long = 0
    private var longPressHandler = Handler(Looper.getMainLooper())
    private var longPressRunnable: Runnable? = null
    private var isLongPressTriggered = false
    private var lastClickTime: Long = 0

    private val isFastDoubleClick: Boolean
        get() {
            val time = System.currentTimeMillis()
            if (time - lastClickTime < 500) {
                return true
            }
            lastClickTime = time
            return false
        }

    protected val isOnClickEvent: Boolean
        get() = System.currentTimeMillis() - mLastTouchDownTime < 150

    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mWidth = getContext().getResources().getDisplayMetrics().widthPixels
        mHeight = getContext().getResources().getDisplayMetrics().heightPixels
        val point = Point()
        windowManager.getDefaultDisplay().getRealSize(point)
        mWidth = point.x

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.round_view, this)
        setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mLastTouchDownTime = System.currentTimeMillis()
                    mPrevX = motionEvent.rawX
                    mPrevY = motionEvent.rawY
                    isLongPressTriggered = false

                    RoundView.instance?.clickListener?.onTouchDown()

                    // A new runnable is created on each down. When it fires, it reports a duration
                    // of about 2000 ms.
                    longPressRunnable = Runnable {
                        if (!isLongPressTriggered) {
                            isLongPressTriggered = true
                            val pressDuration = System.currentTimeMillis() - mLastTouchDownTime
                            RoundView.instance?.clickListener?.onLongPress(pressDuration)
                        }
                    }
                    longPressHandler.postDelayed(longPressRunnable!!, 2000L)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (longPressRunnable != null) {
                        // Removing the runnable on release means a long press only fires if the
                        // finger stays down for 2000 ms.
                        longPressHandler.removeCallbacks(longPressRunnable!!)
                    }

                    RoundView.instance?.clickListener?.onTouchUp()
                    if (isOnClickEvent) {
                        // view.performClick runs the view's own click handling. The RoundView
                        // callback is posted so that it runs after the current touch dispatch.
                        view.performClick()
                        if (!isFastDoubleClick) {
                            Handler(Looper.getMainLooper()).post { RoundView.instance!!.performClick() }
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // The deltas are measured from the previous event, not from the down point, so
                    // each move adds one step.
                    val dx = motionEvent.rawX - mPrevX
                    val dy = motionEvent.rawY - mPrevY

                    // toInt truncates toward zero, so fractional steps are lost.
                    mParams!!.x = (mParams!!.x + dx).toInt()
                    mParams!!.y = (mParams!!.y + dy).toInt()
                    mPrevX = motionEvent.rawX
                    mPrevY = motionEvent.rawY

                    // 限制在屏幕范围内
                    if (mParams!!.x < 0) {
                        mParams!!.x = 0
                    }
                    // The clamp keeps the whole bubble on screen: with a width of 1080 and a view
                    // width of 150, x tops out at 930.
                    if (mParams!!.x > mWidth - view.width) {
                        mParams!!.x = mWidth - view.width
                    }
                    if (mParams!!.y < 0) {
                        mParams!!.y = 0
                    }
                    if (mParams!!.y > mHeight - view.height) {
                        mParams!!.y = mHeight - view.height
                    }

                    //设置参数，相当于移动view
                    try {
                        windowManager.updateViewLayout(view, mParams)
                    } catch (e: Exception) {
                        Log.d(RoundWindowSmallView.TAG, e.toString())
                    }

                    // The 10 px threshold applies to each event on its own. A slow drag made of
                    // small steps leaves the long press scheduled.
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        if (longPressRunnable != null) {
                            longPressHandler.removeCallbacks(longPressRunnable!!)
                        }
                        isLongPressTriggered = true
                    }
                }
            }
            // Returning false means the listener does not consume the event.
            false
        } as View.OnTouchListener)
    }

    fun setVisibilityState(status: Int) {
        visibility = status
    }

    fun setParams(params: WindowManager.LayoutParams?) {
        // RoundView passes its shared params here. Drags write into that same object.
        mParams = params
    }

    companion object {
        private val TAG = "RoundView"
    }
}
