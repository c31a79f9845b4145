/*
 * Bottom dialog that shows an optional message with one or two buttons whose labels come from the
 * constructor. setContentViewID supplies the layout, and findViewIDToOnClick looks the views up on
 * getBaseDialog() and then calls initView. initView wires the taps and fills in or hides each
 * view. A tap only runs the matching callback; this class dismisses nothing on a tap.
 */
package com.teltavik.bailing.widget.dialog

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.utils.FFUtils

class MyDialogFragment(private val content: String? = null, private val leftText: String? = null, private val rightText: String? = null) : BaseBottomDialogFragment() {

    /**
     * Optional: each tap checks isInitialized, so a callback can be assigned any time before the
     * tap, and an unset one makes the tap do nothing.
     */
    lateinit var  leftCallback:() ->Unit

    lateinit var  rightCallback:() ->Unit

    private lateinit var tvContent: TextView

    private lateinit var llBottom: LinearLayout
    private lateinit var view: View
    private lateinit var btnRight: TextView
    private lateinit var btnLeft: TextView

    override fun setContentViewID(): Int {
        return R.layout.fragment_my_dialog
    }

    override fun findViewIDToOnClick() {
        tvContent = getBaseDialog().findViewById(R.id.tvContent)
        llBottom = getBaseDialog().findViewById(R.id.ll_Bottom)
        view = getBaseDialog().findViewById(R.id.view)
        btnRight = getBaseDialog().findViewById(R.id.btn_confirm)
        btnLeft = getBaseDialog().findViewById(R.id.btn_cancel)
        initView()
    }

    private fun initView() {
        btnRight.setOnClickListener {
            if(::rightCallback.isInitialized){
                rightCallback.invoke()
            }
        }
        btnLeft.setOnClickListener {
            if(::leftCallback.isInitialized){
                leftCallback.invoke()
            }
        }
        // A null or empty leftText gives a single-button bar: the left button and the divider view
        // are removed from the layout, and the bottom bar is narrowed to 138dp converted to
        // pixels.
        if (TextUtils.isEmpty(leftText)){
            btnLeft.visibility = View.GONE
            view.visibility = View.GONE
            var params:ViewGroup.LayoutParams = llBottom.layoutParams
            params.width = FFUtils.dp2px(138f)
            llBottom.layoutParams = params
        } else{
            btnLeft.text = leftText
        }
        // With no rightText, the confirm button keeps the layout's own label.
        if (!TextUtils.isEmpty(rightText)){
            btnRight.text = rightText
        }
        // Null or empty content removes the message view entirely (GONE), so it takes no space.
        if (!TextUtils.isEmpty(content)){
            tvContent.text = content
        } else{
            tvContent.visibility = View.GONE
        }
    }
}
