/*
 * Bottom dialog with a title, an optional message and a confirm button, plus a cancel button shown
 * only on request. setTitle, setContent and setShowCancel only store values. findViewIDToOnClick
 * reads them once when it looks the views up, so they must be called before the dialog builds its
 * view; later calls do not change what is shown. Confirm runs confirmCallback when it is set, and
 * cancel closes the dialog through dismissDialog.
 */
package com.teltavik.bailing.widget.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.teltavik.bailing.R
import com.teltavik.bailing.framework.utils.FFUtils

class UpgradeVersionDialogFragment:BaseBottomDialogFragment() {

    /**
     * Checked with isInitialized at tap time, so leaving it unset makes confirm do nothing.
     */
    lateinit var confirmCallback:() ->Unit

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView

    private var title:String? = null
    private var content:String? = null
    private lateinit var btnCancel: TextView
    private lateinit var btnConfirm: TextView
    /**
     * False by default, so the dialog has a single button unless setShowCancel(true) is called
     * first.
     */
    private var isShowCancelButton = false

    private lateinit var llBottom: LinearLayout
    private lateinit var view: View


    override fun setContentViewID(): Int {
        return R.layout.dialog_custom
    }

    override fun findViewIDToOnClick() {
        llBottom = getBaseDialog().findViewById(R.id.ll_Bottom)
        view = getBaseDialog().findViewById(R.id.view)
        tvTitle = getBaseDialog().findViewById(R.id.txtUPMsg)
        tvContent = getBaseDialog().findViewById(R.id.txtUPContent)
        btnConfirm = getBaseDialog().findViewById(R.id.btn_confirm)
        btnCancel = getBaseDialog().findViewById(R.id.btn_cancel)
        // A null title leaves the layout's own title text in place.
        if (title != null) tvTitle.text = title
        if (content != null) {
            tvContent.visibility = View.VISIBLE
            tvContent.text = content
        } else tvContent.visibility = View.INVISIBLE
        btnConfirm.setOnClickListener {
            if (::confirmCallback.isInitialized) {
                confirmCallback.invoke()
            }
        }
        btnCancel.setOnClickListener {
            dismissDialog()
        }
        // Single-button layout: cancel and the divider view are removed, and the bottom bar is
        // narrowed to 138dp converted to pixels.
        if (!isShowCancelButton){
            btnCancel.visibility = View.GONE
            view.visibility = View.GONE
            var params:ViewGroup.LayoutParams = llBottom.layoutParams
            params.width = FFUtils.dp2px(138f)
            llBottom.layoutParams = params
        }

    }

    fun setShowCancel(type: Boolean) {
        isShowCancelButton = type
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

}
