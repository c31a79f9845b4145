/*
 * Shows a full-screen popup with two buttons. A caller sets the optional button texts and the two
 * click callbacks, then calls openDeleteMark, which inflates the layout, shows a new focusable
 * window, fills in the texts and wires up the clicks. The texts are read only during
 * openDeleteMark, so later changes to them do not show. The buttons only run their callbacks;
 * closing is left to dismiss() or a tap on ivEmpty.
 */
package com.teltavik.bailing.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.PopDeleteMarkBinding

class DeleteMarkPop {

    private lateinit var context: Context
    private var popWindow: PopupWindow? = null
    var leftTextName: String? = null
    var rightTextName: String? = null

    /**
     * Each callback must be assigned before its button is tapped; reading an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var leftClick: () -> Unit
    lateinit var rightClick: () -> Unit

    private lateinit var mBinding: PopDeleteMarkBinding

    fun openDeleteMark(context: Context) {
        this.context = context
        mBinding = PopDeleteMarkBinding.inflate(LayoutInflater.from(context), null, false)
        initPopWindow()
        initWidget()
        initClick()
    }

    private fun initPopWindow() {
        // Each call makes a new window and overwrites this reference, so dismiss() reaches only
        // the latest window.
        popWindow = PopupWindow(
            mBinding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )

        popWindow?.let {
            // Lets the window extend past the screen's bounds instead of being clipped to them.
            it.isClippingEnabled = false
            it.isTouchable = true
            // Returning false passes every touch on to the content views.
            it.setTouchInterceptor { _, _ -> return@setTouchInterceptor false }
            it.setBackgroundDrawable(ColorDrawable(0x00000000))
            it.showAtLocation(mBinding.root, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * 初始化控件
     */
    private fun initWidget() {
        // Null texts fall back to the cancel and confirm string resources.
        mBinding.btnLeft.text = leftTextName ?: context.getString(R.string.cancel)
        mBinding.btnRight.text = rightTextName ?: context.getString(R.string.confirm)
    }

    /**
     * 初始化点击事件
     */
    private fun initClick() {
        mBinding.btnLeft.setOnClickListener {
            leftClick()
        }

        mBinding.btnRight.setOnClickListener {
            rightClick()
        }

        mBinding.ivEmpty.setOnClickListener {
            popWindow?.dismiss()
        }
    }

    fun dismiss() {
        popWindow?.dismiss()
    }

}
