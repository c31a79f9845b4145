/*
 * A modal loading dialog that shows a centered, wrap-content layout with two images spinning in
 * opposite directions. Every constructor runs initDialog, which sets the content view and the
 * window's position and size. Because of that, findViewById in show() and setMessage can find the
 * layout's views. show() builds the two endless rotations from the companion factories on first
 * use, starts them on the two image views and then displays the dialog. Touching outside the
 * dialog does not dismiss it.
 */
package com.teltavik.bailing.framework.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.teltavik.bailing.R

class FFProgress : Dialog {

    /**
     * Built on the first show() and reused, so each later show restarts the same animation object.
     */
    private var mAnimation: Animation? = null
    private var mReverseAnimation: Animation? = null

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        initDialog(context)
    }
    
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initDialog(context)
    }
    
    /**
     * Only this constructor applies FFProgressStyle; the other two use the theme or default the
     * caller chooses.
     */
    constructor(context: Context) : super(context, R.style.FFProgressStyle) {
        initDialog(context)
    }
    
    private fun initDialog(context: Context) {
        setContentView(R.layout.ff_progress)
        setCanceledOnTouchOutside(false)
        // The !! throws if the dialog has no window.
        val window = window!!
        window.setWindowAnimations(R.style.ffProg_anim)  // 添加动画
        val wl = window.attributes
        wl.gravity = Gravity.CENTER
        // Only gravity and width are changed; the height keeps whatever the window already had.
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes = wl
    }
    
    override fun show() {
        if (mAnimation == null) {
            // 获得动画对象
            mAnimation = FFProgress.createForeverRotationAnimation()
            // Three full turns (1080°) in 3000 ms is one turn per second.
            mAnimation!!.duration = 3000
        }
        // The animation starts before super.show(), so the image is already turning when the
        // dialog first draws.
        findViewById<View>(R.id.ff_imageView).startAnimation(mAnimation)

        if (mReverseAnimation == null) {
            mReverseAnimation = createForeverReverseRotationAnimation()
            // Two turns (720°) in 3000 ms is one turn every 1.5 seconds, so this image turns more
            // slowly than the other.
            mReverseAnimation!!.duration = 3000
        }
        findViewById<View>(R.id.ff_reverse_imageView).startAnimation(mReverseAnimation)

        super.show()
    }
    
    fun setMessage(message: CharSequence?) {
        val tvMessage = findViewById<View>(R.id.tv_message) as TextView
        tvMessage.text = message
    }

    companion object {

        fun createForeverRotationAnimation(): Animation {
            // The pivot at 0.5/0.5 RELATIVE_TO_SELF turns the view about its own center. A
            // repeatCount of -1 is Animation.INFINITE and a startTime of -1 is
            // START_ON_FIRST_FRAME. The duration is left to the caller.
            val animation0 = RotateAnimation(0f, 360f * 3f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)

            val interpolator = LinearInterpolator()
            animation0.interpolator = interpolator
            animation0.repeatCount = -1
            animation0.repeatMode = Animation.RESTART
            animation0.startTime = -1
            return animation0
        }

        fun createForeverReverseRotationAnimation(): Animation {
            // The rotation runs from 720° down to 0°, which is the opposite direction to the
            // forward rotation.
            val animation0 = RotateAnimation(360f * 2f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)

            val interpolator = LinearInterpolator()
            animation0.interpolator = interpolator
            animation0.repeatCount = -1
            animation0.repeatMode = Animation.RESTART
            animation0.startTime = -1
            return animation0
        }
    }
}
