/*
 * Shows a full-screen, focusable guide popup centred on the hosting activity's window, with a
 * pager filled by a GuideAdapter. openGuide inflates the binding and then runs three steps in a
 * fixed order: create and show the popup, attach the adapter to the pager, and register the
 * adapter click that closes the popup. The binding, popup and adapter are held in fields and are
 * replaced on every openGuide call.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.teltavik.bailing.databinding.PopGuideBinding
import com.teltavik.bailing.widget.adapter.GuideAdapter

class PopGuide {
    private var mBinding: PopGuideBinding? = null
    private var popWindow: PopupWindow? = null
    private var adapter: GuideAdapter? = null
    fun openGuide(context: Context) {
        mBinding = PopGuideBinding.inflate(LayoutInflater.from(context), null, false)

        initPopWindow()
        initWeight()
        initListener()
    }

    /**
     * The anchor is the decor view of the root's context cast to Activity, so the context given to
     * openGuide must be an Activity to get a window to show over.
     */
    private fun initPopWindow() {
        popWindow = PopupWindow(
            mBinding?.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true
        )

        popWindow!!.isClippingEnabled = false
        popWindow?.isTouchable = true
        popWindow?.setOnDismissListener {
            popWindow?.dismiss()
        }
        popWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        popWindow?.showAtLocation((mBinding?.root?.context as? Activity)?.window?.decorView, Gravity.CENTER, 0, 0)
    }

    private fun initWeight() {
        adapter = GuideAdapter()
        mBinding?.viewPager?.adapter = adapter

    }

    /**
     * Must run after initWeight, because before that the adapter is null and the safe call would
     * skip registering the click.
     */
    private fun initListener() {
        adapter?.setOnClick {
            popWindow?.dismiss()
        }
    }
}
