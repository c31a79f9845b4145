/*
 * A singleton that shows a full-screen popup at the bottom listing the years from the time array,
 * and passes the tapped year to a callback. Each year becomes an inflated row that stores its year
 * in its tag and shows it as the title, with the count and more icon hidden. Tapping a row calls
 * the callback and then closes the popup, while tapping the blank view closes it without calling
 * back. time is a public var shared by all calls, so changing it changes the rows on later calls.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.teltavik.bailing.R

object PopTimeSelector {
    /**
     * Rows are appended in array order, so the first entry is shown at the top.
     */
    var time = arrayOf("2023", "2022", "2021", "2020", "2019", "2018");
    fun selectTimeGroupPop(context: Activity?, callback: (time: String) -> Unit) {
        val view = View.inflate(context, R.layout.time_group_pop, null)
        val llView = view.findViewById<LinearLayout>(R.id.ll_views)
        val viewblank = view.findViewById<View>(R.id.view_blank)
        val popupWindowGroup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindowGroup.animationStyle = R.style.ffProg_anim
        popupWindowGroup.isClippingEnabled = false
        popupWindowGroup.isTouchable = true
        viewblank.setOnClickListener { popupWindowGroup.dismiss() }
        // Left empty, so closing by the blank view or by a back press never reaches the callback.
        popupWindowGroup.setOnDismissListener {

        }
        popupWindowGroup.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindowGroup.showAtLocation(view, Gravity.BOTTOM, 0, 0)

        // Rows are added after the popup is shown, into its already visible layout.
        for (aTime in time) {
            val item = View.inflate(context, R.layout.edit_group_pop_item, null)
            item.tag = aTime
            val ivMore = item.findViewById<ImageView>(R.id.iv_more)
            val tvNum = item.findViewById<TextView>(R.id.tv_numbook)
            val tvTitle = item.findViewById<TextView>(R.id.tv_title)
            val tvLine = item.findViewById<TextView>(R.id.tv_line)
            tvLine.visibility = View.VISIBLE
            ivMore.visibility = View.GONE
            tvNum.visibility = View.GONE
            tvTitle.text = aTime
            // The year is read back from the tapped row's tag, and the callback runs before the
            // popup is dismissed.
            item.setOnClickListener { v: View ->
                val newTime = v.tag!!.toString()
                callback(newTime)
                popupWindowGroup.dismiss()
            }
            llView.addView(item)
        }
    }
}
