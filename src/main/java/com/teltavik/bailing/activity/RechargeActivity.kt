/*
 * Shows the subscription expiry date and a list of order items fetched through Bizz, and holds an
 * Alipay payment path. createOrder asks Bizz.charge for an order string. payNowAlipay then runs
 * PayTask.payV2 on a worker thread and posts the result map back through mHandler as a message
 * tagged SDK_PAY_FLAG. The expiry label is drawn from LifeCache at start and drawn again when the
 * Bizz.remainDays callback fires.
 */
package com.teltavik.bailing.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.OrderItem
import com.teltavik.bailing.model.PayResult
import com.teltavik.bailing.model.RechargePriceResponse
import com.teltavik.bailing.widget.LinearLayouDecoration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RechargeActivity : BaseActivity() {

    private lateinit var rvRecharge: RecyclerView
    private var mTvNullData: TextView? = null
    private lateinit var adapter: OrderAdapter
    private lateinit var myOrder: TextView
    override fun getContentViewId(): Int {
        return R.layout.activity_recharge
    }

    override fun findView() {
        setTitle(getString(R.string.my_orders))
        rvRecharge = findViewById(R.id.rv_recharge)
        rvRecharge.isNestedScrollingEnabled = false
        rvRecharge.isFocusable = false
        // A zero change duration removes the change cross-fade, so rows redraw at once when
        // notifyDataSetChanged runs.
        rvRecharge.itemAnimator!!.changeDuration = 0
        rvRecharge.layoutManager = LinearLayoutManager(this)
        rvRecharge.addItemDecoration(
            LinearLayouDecoration(
                this, 2,
                R.dimen.border8, R.color.transparent
            )
        )
        myOrder = findViewById(R.id.tv_my_order)
        mTvNullData = findViewById(R.id.tvNullData)
    }

    override fun setListener() {
        adapter = OrderAdapter(this)
        rvRecharge.adapter = adapter
    }

    override fun afterCreate() {
        // Draws from the cached value at once, so the label is filled while the remainDays request
        // is running. The callback reads LifeCache again afterwards.
        updateToken()
        Bizz.remainDays {
            updateToken()
        }
        Bizz.orders {
            adapter.setData(it)
        }
    }

    private fun updateToken() {
        // expiredAt is read as epoch milliseconds by Date(long). Any value of -1 or below shows
        // the unsubscribed text, while 0 still formats, as the epoch start in the local time zone.
        if (LifeCache.remainDays.expiredAt > -1) {
            val tokenDay =
                "到期日期: " + SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).format(Date(LifeCache.remainDays.expiredAt))
            myOrder.text = tokenDay
        } else {
            myOrder.text = "未订阅"
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: LinearLayout? = null
        var tvTitle: TextView? = null
        var tvPrice: TextView? = null
        var tvRange: TextView? = null

        init {
            root = itemView.findViewById(R.id.root)
            tvTitle = itemView.findViewById(R.id.tv_title)
            tvPrice = itemView.findViewById(R.id.tv_price)
            tvRange = itemView.findViewById(R.id.tv_range)
        }
    }

    inner class OrderAdapter(private val context: Context) :
        BaseRecyclerAdapter<ViewHolder>() {
        /**
         * The adapter owns this list: setData replaces its contents and addData appends to it.
         */
        private val mData: MutableList<OrderItem> = ArrayList()

        fun addData(data: List<OrderItem>?) {
            // A null list leaves mData unchanged and does not trigger a refresh.
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        fun setData(data: List<OrderItem>?) {
            mData.clear()
            addData(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_order_2, parent, false)
            val holder = ViewHolder(view)
            // Opts this holder out of recycling, so each bound row keeps its own view.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun getViewHolder(view: View): ViewHolder? {
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, isItem: Boolean) {
            val item = mData[position]
            holder.tvTitle?.text =  "订阅项目: " + item.productName
            holder.tvPrice?.text =  "订阅价格: ¥" + item.subVipDays + "??? / " + item.subVipMinutes + "???"
            holder.tvRange?.text = "有效期 " + item.startDate + " - " + item.endDate
            holder.root?.setOnClickListener {

            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun getAdapterItemViewType(position: Int): Int {
            // Returning the position makes every row its own view type: with three orders, the
            // types are 0, 1 and 2, so no holder is shared between rows.
            return position
        }
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            e("***************")
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?, String?>)

                    val resultInfo: String = payResult.result // 同步返回需要验证的信息
                    val resultStatus: String = payResult.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        e("-$payResult")
                        showToast("支付完成")
                    } else {
                        e("-$payResult")
                    }
                }
            }
        }
    }

    /**
     * The message tag that handleMessage matches to recognise payment results.
     */
    val SDK_PAY_FLAG = 1
    private fun payNowAlipay(orderStr: String) {
        val thread = Thread(
            Runnable {
                val alipay = PayTask(this@RechargeActivity)
                val version: String = alipay.version
                System.out.println("version = $version")
                Log.i("CURL getOrderStr", orderStr)
                // payV2 blocks until the payment flow ends, which is why this runs off the main
                // thread. Its result reaches the UI only through mHandler.
                val result: Map<String, String> = alipay.payV2(orderStr, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            })
        // 必须异步调用
        thread.start()
    }

    /**
     * Sends the product's id to Bizz.charge. The callback's response holds the order string in its
     * data field.
     */
    fun createOrder(data: RechargePriceResponse.DataBean) {
        Bizz.charge(data.productId) {
            val payInfo = it.data
            val orderStr = payInfo?.orderStr
            // If there is no data or no order string, the payment is not started and the user gets
            // no feedback.
            if (orderStr != null) {
                payNowAlipay(orderStr)
            }
        }
    }
}
