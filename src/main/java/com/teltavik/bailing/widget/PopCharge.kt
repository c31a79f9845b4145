/*
 * Shows a full-screen popup listing recharge plans from Bizz.getRechargePrice. A tap on a plan
 * creates an order through Bizz.charge, then runs an Alipay payment on a background thread. The
 * payment result comes back through mHandler, which on success sets status and loads the new
 * expiry date into the success panel. The dismiss listener passes status to the caller's callback,
 * so it reports true once a payment has succeeded. popup must run before any other member, because
 * it sets the lateinit views and context that the adapter, handler and payRunnable read.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.WebActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.PayResult
import com.teltavik.bailing.model.RechargePriceResponse

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PopCharge {
    private lateinit var cbOrder: CheckBox
    lateinit var llOrderSuccess: LinearLayout
    lateinit var tvExpireTo: TextView
    private lateinit var tvClose: TextView
    lateinit var context: Activity
    lateinit var popWindow: PopupWindow

    private lateinit var rvRecharge: RecyclerView
    private lateinit var adapter: RechargeAdapter
    private val mData = mutableListOf<RechargePriceResponse.DataBean>()

    private var callback: ((Boolean) -> Unit)? = null
    private var status: Boolean = false

    fun popup(context: Activity, callback: (Boolean) -> Unit) {
        this.context = context
        this.callback = callback

        val view = LayoutInflater.from(context).inflate(R.layout.pop_charge, null, false)
        // Dismissing here fires the dismiss listener, which reports the current status to the
        // callback.
        view.findViewById<View>(R.id.view).setOnClickListener {
            popWindow.dismiss()
        }

        cbOrder = view.findViewById(R.id.cb_order)
        llOrderSuccess = view.findViewById(R.id.ll_order_success)
        tvExpireTo = view.findViewById(R.id.tv_expire_to)
        tvClose = view.findViewById(R.id.tv_close_success)
        tvClose.setOnClickListener {
            llOrderSuccess.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_service).setOnClickListener {
            val intent = Intent(context, WebActivity::class.java).apply {
                putExtra("WEB_URL", Url.payService)
                putExtra("WEB_NAME", "会员服务协议")
            }
            context.startActivity(intent)
        }

        rvRecharge = view.findViewById(R.id.rv_recharge)
        rvRecharge.isNestedScrollingEnabled = false
        rvRecharge.isFocusable = false

        // A zero change duration stops the rows from cross-fading when setData rebinds them after
        // the prices arrive.
        rvRecharge.itemAnimator!!.changeDuration = 0
        rvRecharge.layoutManager = LinearLayoutManager(context)
        rvRecharge.addItemDecoration(
            LinearLayouDecoration(
                context, 2,
                R.dimen.border8, R.color.transparent
            )
        )
        adapter = RechargeAdapter(context)
        rvRecharge.adapter = adapter

        // Passing true for focusable lets the popup take focus, so the back key dismisses it.
        popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popWindow.animationStyle = R.anim.anim_pop
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        // Returning false consumes no touch events, so every tap still reaches the popup's
        // content.
        popWindow.setTouchInterceptor { v, event ->
            false
        }
        popWindow.setOnDismissListener {
            callback(status)
        }
        popWindow.setBackgroundDrawable(ColorDrawable(0))
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)

        // The price request starts only after the window is shown, so the list is empty until the
        // response calls setData.
        Bizz.getRechargePrice {
            val ret = mutableListOf<RechargePriceResponse.DataBean>()
            // only the test item and the 90/180/360-day plans are offered
            for (data in it.data) {
                if (data.days == 0 || data.days == 90 || data.days == 180 || data.days == 360) ret.add(data)
            }
            adapter.setData(ret)
        }
    }

    inner class RechargeAdapter(private val context: Context): BaseRecyclerAdapter<ViewHolder>() {

        /**
         * Appends to the outer mData list, which the adapter reads for counts and binding; a null
         * list is ignored and causes no refresh.
         */
        fun addData(data: List<RechargePriceResponse.DataBean>?) {
            if (data == null) return
            mData.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Clears mData first, so each price response replaces the list rather than adding to it.
         */
        fun setData(data: List<RechargePriceResponse.DataBean>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false)
            // Holders are marked non-recyclable, so each row keeps its own bound views and click
            // listener.
            return ViewHolder(view).apply { setIsRecyclable(false) }
        }

        override fun getViewHolder(view: View) = ViewHolder(view)

        override fun onBindViewHolder(holder: ViewHolder, position: Int, isItem: Boolean) {
            val data = mData[position]
            var selected = false
            // Only the 180-day plan is highlighted and shows the suggestion label; tapping a row
            // does not change which row is highlighted.
            if (data.days == 180) selected = true

            if (data.days == 0) {
                holder.tvText?.text = "测试: ${data.productId}"
            } else {
                // The month label depends on days, and the price is paymentAmount divided by 100,
                // shown in yuan.
                val str = "${when(data.days) {
                    90 -> "3个月"
                    180 -> "6个月"
                    360 -> "12个月"
                    else -> "${data.days} 天"
                }}  ¥${(data.paymentAmount / 100)}元"
                holder.tvText?.text = str
            }

            if (selected) {
                holder.root?.setBackgroundResource(R.drawable.btn_11)
                holder.tvText?.setTextColor(context.getColor(R.color.white))
                holder.tvSuggest?.visibility = View.VISIBLE
            } else {
                holder.root?.setBackgroundResource(R.drawable.btn_10)
                holder.tvText?.setTextColor(context.getColor(R.color.tts_background))
                holder.tvSuggest?.visibility = View.GONE
            }
            holder.root?.setOnClickListener {
                // Paid plans need the agreement checkbox ticked, but the 0-day test item skips
                // this check and orders directly.
                if (data.days > 0 && !cbOrder.isChecked) {
                    FFApplication.showToast("请同意会员服务协议")
                    return@setOnClickListener
                }
                createOrder(data)
            }
        }

        override fun getAdapterItemCount() = mData.size
        /**
         * Using the position as the view type gives every row its own type.
         */
        override fun getAdapterItemViewType(position: Int) = position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: LinearLayout? = itemView.findViewById(R.id.root)
        var tvText: TextView? = itemView.findViewById(R.id.tv_order_title)
        var tvSuggest: TextView? = itemView.findViewById(R.id.tv_suggest)
    }

    /**
     * If the response has no data or no orderStr, nothing happens and no payment starts.
     */
    fun createOrder(data: RechargePriceResponse.DataBean) {
        Bizz.charge(data.productId) {
            it.data?.let { data ->
                data.orderStr?.let {
                    payNowAlipay(it)
                }
            }
        }
    }

    private fun payNowAlipay(orderStr: String) {
        // This run is Kotlin's scope function, not Runnable.run, so the runnable runs on the new
        // thread and not on the caller's.
        payRunnable(orderStr).run {
            Thread(this).start()
        }
    }

    val SDK_PAY_FLAG = 1

    /**
     * A Handler built without a Looper binds to the thread that creates this PopCharge, so results
     * are handled on that thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                val map = msg.obj as Map<String, String>
                val payResult = PayResult(map)

                Log.e("Charge", "-$payResult")

                val resultInfo = payResult.result
                val resultStatus = payResult.resultStatus

                // Only a resultStatus of "9000" counts as success; any other value shows the
                // failure toast and leaves status unchanged.
                if (TextUtils.equals(resultStatus, "9000")) {
                    status = true
                    Bizz.remainDays {
                        it ?: return@remainDays
                        // expiredAt is taken as milliseconds since the epoch and formatted in the
                        // device locale.
                        tvExpireTo.text = "到期日期: " + SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).format(Date(it.expiredAt))
                        llOrderSuccess.visibility = View.VISIBLE
                    }
                } else {
                    FFApplication.showToast("支付失败")
                }
            }
        }
    }

    private fun payRunnable(orderStr: String) = Runnable {
        val alipay = PayTask(context)
        val version = alipay.version
        println("version = $version")
        Log.i("CURL getOrderStr", orderStr)

        //订单信息，是上一步获取到的信息
        val result = alipay.payV2(orderStr, true)
        // Posting the result map to mHandler moves the status and view updates back to the
        // handler's thread.
        val msg = Message()
        msg.what = SDK_PAY_FLAG
        msg.obj = result
        mHandler.sendMessage(msg)
    }
}
