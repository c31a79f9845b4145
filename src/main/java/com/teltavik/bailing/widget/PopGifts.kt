/*
 * Shows a full-screen gift-buying popup for a book as soon as it is constructed. It loads the
 * user's ticket balance, the gift options and the book's gift rank, plus a short feed of recent
 * senders, each from an async Bizz callback. Choosing an option stores its price, id and count in
 * shared fields through setSelectGiftInfo, and the pay handler reads those fields. After each
 * send, the balance is taken from the response, the caller is notified and the rank and feed are
 * reloaded. The feed is drawn as four stacked slots that slide up one row per refresh.
 */
package com.teltavik.bailing.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.BallotActivity
import com.teltavik.bailing.framework.utils.StUtils
import com.teltavik.bailing.model.GifListResponse
import com.teltavik.bailing.model.LatestGiftResponse
import com.teltavik.bailing.my.data.BgConstant
import com.teltavik.bailing.util.TextViewUtils

import java.util.ArrayList
import java.util.Arrays

/**
 * popReturnListener is called only after a successful send, with the rank as text, the chosen
 * option's count and the VIP upgrade flag.
 */
class PopGifts(anchor: View?, private val context: Context, bookId: String, popReturnListener: (String, Int, Boolean) -> Unit) {

    /**
     * These are the four ticker slots, top to bottom. Slot 0 fades out as it slides up, slot 3
     * fades in from the bottom, and slots 1 and 2 only slide.
     */
    private val gifts = ArrayList<FrameLayout>()
    /**
     * This is the count sent to sendGift. setSelectGiftInfo always resets it to 1, while buyNum
     * keeps the option's own count for the listener.
     */
    private var num = 0
    internal var mBalance = 0
    /**
     * This stays 0 until the gift list arrives and an option is selected.
     */
    private var price = 0
    private var giftId: String? = null
    internal var buyNum = 0

    init {
        val view = View.inflate(context, R.layout.pop_gifts_buy, null)
        val flEmpty = view.findViewById<FrameLayout>(R.id.flEmpty)
        val backLl = view.findViewById<LinearLayout>(R.id.back_ll)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val tvBalance = view.findViewById<TextView>(R.id.tv_balance)
        val tvPay = view.findViewById<TextView>(R.id.tv_pay)
        val tvPaiming = view.findViewById<TextView>(R.id.tv_paiming)
        val viewList = ArrayList<AppCompatTextView>()
        // The order here is the index mapping: response item i is shown on, and selected through,
        // label i.
        viewList.add(view.findViewById(R.id.tvOne))
        viewList.add(view.findViewById(R.id.tvFive))
        viewList.add(view.findViewById(R.id.tvTen))
        viewList.add(view.findViewById(R.id.tvFifty))
        viewList.add(view.findViewById(R.id.tvHundred))
        val llGifts = view.findViewById<LinearLayout>(R.id.ll_gifts)
        // Four empty slots are added invisible, so the ticker takes its space before any data
        // arrives.
        for (i in 0..3) {
            val contentView = View.inflate(this.context, R.layout.item_pop_gift_buy, null)
            val itemView = contentView as FrameLayout
            itemView.visibility = View.INVISIBLE
            gifts.add(itemView)
            llGifts.addView(itemView)
        }
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        val focusable = true
        // The window is match-parent in both directions and focusable, so it covers the screen.
        // Dismissal comes from the back row or from tapping the flEmpty area.
        val popupWindow = PopupWindow(view, width, height, focusable)
        popupWindow.animationStyle = R.anim.anim_pop
        popupWindow.isTouchable = true
        popupWindow.isClippingEnabled = false
        // Returning false lets every touch go on through the normal view dispatch.
        popupWindow.setTouchInterceptor { v, event -> false }
        popupWindow.setBackgroundDrawable(ColorDrawable(0x0))
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        // The balance loads on its own, in parallel with the gift list and the rank requests
        // below.
        getBalance(this.context, tvBalance)
        // The first response item becomes the default selection: its info is stored, its label is
        // selected and its price is shown.
        Bizz.giftList(1800) { resp ->
            val gList = resp.data
            setSelectGiftInfo(gList[0])
            for (i in gList.indices) {
                val b = resp.data[i]
                val sb = SpannableStringBuilder(b.num.toString())
                (viewList[i] as TextView).setText(TextViewUtils().transformTextView(null, sb, 24.0f, this.context, 0, b.num.toString().length, 1))
                gList[i].isSelect = i == 0
                (viewList[i]).setSelected(gList[i].isSelect)
            }
            tvPrice.setText(gList[0].price.toString() + context.getString(R.string.tickets))
            // Each label click reselects across all labels, so exactly one stays selected, and the
            // clicked one updates the price text and the stored selection.
            viewList.indices.forEach { i ->
                viewList[i].setOnClickListener { v ->
                    viewList.indices.forEach { index ->
                        if (i == index) {
                            tvPrice.setText(gList[index].price.toString() + context.getString(R.string.tickets))
                            (viewList[index]).setSelected(true)
                            setSelectGiftInfo(gList[index])
                        } else {
                            (viewList[index]).setSelected(false)
                        }
                    }
                }
            }
        }

        listBookGiftRank(bookId, tvPaiming)


        tvPay.setOnClickListener {
            // A purchase starts only when the balance covers the selected price; otherwise the tap
            // does nothing. The button stays disabled until the response, so repeated taps cannot
            // send twice.
            if (mBalance >= price) {
                tvPay.isEnabled = false
                Bizz.sendGift(giftId, num, bookId) { resp ->
                    tvPay.isEnabled = true
                    // The balance is replaced with the server's value rather than reduced locally.
                    mBalance = resp.data.balance
                    tvBalance.setText(mBalance.toString() + context.getString(R.string.tickets))
                    popReturnListener(resp.data.rank.toString(), buyNum, resp.data.isHadUpgradeVip)
                    // This reloads both the rank text and the recent-sender ticker to reflect the
                    // new gift.
                    listBookGiftRank(bookId, tvPaiming)
                }
            }

        }

        tvPaiming.setOnClickListener {
            val intent = Intent(this.context, BallotActivity::class.java)
            intent.putExtra("bookId", bookId)
            this.context.startActivity(intent)
        }

        backLl.setOnClickListener {
            popupWindow.dismiss()
        }

        flEmpty.setOnClickListener {
            popupWindow.dismiss()
        }
    }

    fun getContext(): Context {
        return context
    }

    /***
     * 排行数据
     */
    internal fun listBookGiftRank(bookId: String, tvPaiming: TextView) {
        // The rank text changes only for ranks 1 through 100. For example, a userRank of 0 or 150
        // leaves whatever text was there before.
        Bizz.listBookGiftRank(0, 3, bookId) { resp ->
            if (1 <= resp.data.userRank && resp.data.userRank < 101) {
                val content = String.format(context.getString(R.string.gifts_my_rank), resp.data.userRank)
                tvPaiming.setText(content)
            }
        }
        // An empty result leaves the ticker as it was, with no animation.
        Bizz.listBookLatestGift(bookId) { resp ->
            if (resp.data.isNotEmpty()) {
                resetGiftData(resp.data)
            }
        }
    }

    /***
     * 用户余额
     */
    private fun getBalance(context: Context, tvBalance: TextView) {
        Bizz.getBalance { resp ->
            mBalance = resp.data.balance
            tvBalance.setText(mBalance.toString() + context.getString(R.string.tickets))
        }
    }

    /***
     * 选中礼物信息
     */
    private fun setSelectGiftInfo(bean: GifListResponse.DataBean) {
        // Every new selection resets the send count to 1, whatever count the previous option had.
        num = 1
        price = bean.price
        giftId = bean.giftId
        buyNum = bean.num
    }


    /***
     * 礼物数据
     */
    private fun bindView(view: FrameLayout, bean: LatestGiftResponse.DataBean) {
        val imgNickHead = view.findViewById<ImageView>(R.id.imgNickHead)
        val tvNickName = view.findViewById<TextView>(R.id.tvNickName)
        val tvGiftNum = view.findViewById<TextView>(R.id.tvGiftNum)
        if (StUtils.isEmpty(bean.userImg)) {
            imgNickHead.setImageResource(R.mipmap.icon_head_default)
        } else {
            // binarySearch only works if BgConstant.USER_ICON is sorted. A hit indexes the
            // parallel USER_ICON_RID array, and a miss (negative index) falls back to the default
            // head.
            val sindex = Arrays.binarySearch(BgConstant.USER_ICON, bean.userImg)
            if (sindex >= 0) {
                imgNickHead.setImageResource(BgConstant.USER_ICON_RID[sindex])
            } else {
                imgNickHead.setImageResource(R.mipmap.icon_head_default)
            }
        }
        tvNickName.setText(bean.username)
        tvGiftNum.setText(context.getString(R.string.gifts_sent) + bean.giftName)
    }

    /***
     * 重新填充数据
     */
    private fun resetGiftData(ds: List<LatestGiftResponse.DataBean>) {
        var gift = ds
        if (gift.isEmpty()) return
        // The list is reversed and only the last three are kept. For example, [A,B,C,D,E] becomes
        // [E,D,C,B,A], then [C,B,A], which binds C, B and A to slots 1, 2 and 3.
        gift = gift.reversed()
        val s = gift.size
        if (s > 3) {
            val g = gift.subList(s - 3, s)
            gift = ArrayList(g)
        }
        // Alpha is reset each time: slot 3 starts transparent so the animation can fade it in, and
        // slot 0 is hidden as the one leaving.
        for (i in gifts.indices) {
            gifts[i].alpha = (1.0f)
        }
        gifts[gifts.size - 1].alpha = (0.0f)
        gifts[0].visibility = View.INVISIBLE
        // Slots fill from the bottom. One item uses slot 3, two use slots 2 and 3, and three use
        // slots 1 to 3.
        when {
            gift.size == 1 -> {
                gifts[1].visibility = View.INVISIBLE
                gifts[2].visibility = View.INVISIBLE
                gifts[3].visibility = View.VISIBLE
                bindView(gifts[3], gift.get(0))

            }

            gift.size == 2 -> {
                gifts[1].visibility = View.INVISIBLE
                gifts[2].visibility = View.VISIBLE
                gifts[3].visibility = View.VISIBLE
                bindView(gifts[2], gift.get(0))
                bindView(gifts[3], gift.get(1))
            }

            else -> {
                gifts[1].visibility = View.VISIBLE
                gifts[2].visibility = View.VISIBLE
                gifts[3].visibility = View.VISIBLE
                bindView(gifts[1], gift.get(0))
                bindView(gifts[2], gift.get(1))
                bindView(gifts[3], gift.get(2))
            }
        }
        updateGiftsAni()
    }

    /***
     * 属性动画
     */
    private fun updateGiftsAni() {
        // One shared row height drives every offset. If slot 0 has not been laid out yet, the
        // height is 0 and nothing visibly moves.
        val height = gifts[0].height
        val anis = ArrayList<ObjectAnimator>()
        var ani: ObjectAnimator

        // Each run starts translationY at 0, so slots snap back to their layout rows before
        // sliding up by one row again.
        ani = ObjectAnimator.ofFloat(gifts[0], "translationY", 0f, -height.toFloat())
        ani.duration = 1000
        anis.add(ani)

        ani = ObjectAnimator.ofFloat(gifts[0], "alpha", 1f, 0f)
        ani.duration = 1000
        anis.add(ani)

        // With four slots this covers slots 1 and 2, which slide without any alpha change.
        for (i in 1..gifts.size - 2) {
            ani = ObjectAnimator.ofFloat(gifts[i], "translationY", 0f, -height.toFloat())
            ani.setDuration(1000)
            anis.add(ani)
        }

        ani = ObjectAnimator.ofFloat(gifts[gifts.size - 1], "translationY", 0f, -height.toFloat())
        ani.duration = 1000
        anis.add(ani)

        ani = ObjectAnimator.ofFloat(gifts[gifts.size - 1], "alpha", 0f, 1f)
        ani.duration = 1000
        anis.add(ani)

        val animatorSet = AnimatorSet()
        // All slides and fades run together over the same 1000 ms.
        animatorSet.playTogether(* anis.toTypedArray())
        animatorSet.start()
    }
}
