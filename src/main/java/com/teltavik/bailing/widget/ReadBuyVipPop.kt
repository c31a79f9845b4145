/*
 * Shows a full-screen bottom popup over a reader activity with buy, vote and monthly options, and
 * logs an analytics event each time it is built. readBuyVipWindow inflates the layout, shows the
 * PopupWindow, then wires the option taps. Each tap first checks for a BaseActivity with a null
 * chapter list; in that case it returns to the main bookshelf through gotoMainBookShelf and closes
 * the popup. setBackgroundAlpha writes the activity window's dimAmount, which is set to 0 while
 * the popup is open and back to 1.0 when it closes.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.MainActivity
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.base.FFBaseActivity
import com.teltavik.bailing.google.analytics.MobclickAgent
import com.teltavik.bailing.readActivity.view.TxtChapter

class ReadBuyVipPop {
    fun readBuyVipWindow(mView: View?, context: Activity, list: List<TxtChapter>?, pos: Int) {
        val view = View.inflate(context, R.layout.read_buy_vip_pop, null)
        val tvBuyMoth = view.findViewById<TextView>(R.id.tv_buymoth)
        val tvBollot = view.findViewById<TextView>(R.id.tv_bollot)
        val tvBuyMore = view.findViewById<TextView>(R.id.tv_buymore)
        val tvDistance = view.findViewById<TextView>(R.id.tv_vipdistance)
        val ivEmpty = view.findViewById<View>(R.id.ivEmpty)

        //创建popWindow
        val window = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
        // Disabling clipping lets the popup extend past the screen bounds instead of being kept
        // inside them.
        window.isClippingEnabled = false
        window.animationStyle = R.style.PopupWindow

        window.isTouchable = true
        window.setOnDismissListener { setBackgroundAlpha(1.0f, context) }

        // A fully transparent background, so only the inflated layout is drawn.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0)

        // The dismiss listener set above restores 1.0 on every dismissal path, and the ivEmpty tap
        // also restores it before dismissing.
        setBackgroundAlpha(0f, context)
        ivEmpty.setOnClickListener {
            setBackgroundAlpha(1.0f, context)
            window.dismiss()
        }

        val userBean = LifeCache.getUserProfile()
        if (userBean != null && userBean.getData() != null) {
            if (userBean.getData()!!.getVipInfo() != null) {
                userBean.getData()!!.getVipInfo()!!.isIsVip()
            }
        }

        tvBuyMore.setOnClickListener {
            // Callers whose context is not a BaseActivity must pass a non-null list, since list!!
            // below is reached whenever this guard does not return.
            if (context is BaseActivity && list == null) {
                gotoMainBookShelf(context)
                window.dismiss()
                return@setOnClickListener
            }
            val buyVip = PopChapterSelector()
            buyVip.categoryPopWindow(context, list!!) {
            }
        }
        tvBollot.setOnClickListener {
            //                    去投票
            if (context is BaseActivity && list == null) {
                gotoMainBookShelf(context)
                window.dismiss()
                return@setOnClickListener
            }
            // This also needs a non-empty list, because the first chapter's bookId is read. When
            // the gift flow reports back, a send-result popup is shown, and a recharge popup opens
            // only if that popup reports success.
            PopGifts(mView, context, list!![0].bookId) { giftName: String?, _: Int, isSucc: Boolean ->
                PopViewUtil.sendGifePop(mView, context, giftName, isSucc) { isSucc ->
                    if (isSucc) PopRecharge().popup(context) {}
                }
            }
        }
        tvBuyMoth.setOnClickListener {
            if (context is BaseActivity && list == null) {
                gotoMainBookShelf(context)
                window.dismiss()
                return@setOnClickListener
            }
        }
        MobclickAgent.onEvent(context, "Event_Reader_Vip_Tip")
    }

    /**
     * MainActivity.refresh(0) always runs. If the current activity is not MainActivity,
     * removeAboveActivity is called with MainActivity's class and the current activity is
     * finished; otherwise it stays open.
     */
    fun gotoMainBookShelf(activity: Activity) {
        MainActivity.refresh(0)
        if (activity !is MainActivity) {
            FFBaseActivity.removeAboveActivity(MainActivity::class.java)
            activity.finish()
        }
    }

    fun setBackgroundAlpha(alpha: Float, activity: Activity) {
        // Writing the attributes back is what applies the new dimAmount, since changing the
        // returned LayoutParams alone does not update the window.
        val lp = activity.window.attributes
        lp.dimAmount = alpha // 0.0-1.0
        activity.window.attributes = lp
    }

}
