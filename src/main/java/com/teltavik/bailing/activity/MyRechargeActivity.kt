/*
 * Shows the user's order list and subscription expiry date, and can start an Alipay payment whose
 * result comes back through a handler. afterCreate first shows the expiry from LifeCache, then
 * asks Bizz for remaining days and for orders; each callback refreshes the expiry label or
 * replaces the adapter's rows. onResume reloads orders, and onPause and each load pause Glide and
 * clear its caches until onDestroy resumes requests. createOrder gets an order string from
 * Bizz.recharge, payNowAlipay runs PayTask.payV2 on a new thread, and mHandler reacts to the
 * posted result. The lateinit adapter must be assigned in setListener before any Bizz.orders
 * callback runs, or setData throws.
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
import com.bumptech.glide.Glide
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.framework.refresh.recyclerview.BaseRecyclerAdapter
import com.teltavik.bailing.model.OrderItem
import com.teltavik.bailing.model.PayResult
import com.teltavik.bailing.model.RechargePriceResponse
import com.teltavik.bailing.widget.DialogManager
import com.teltavik.bailing.widget.LinearLayouDecoration

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyRechargeActivity : BaseActivity() {

    private lateinit var rvRecharge: RecyclerView
    private lateinit var myOrder: TextView
    private var mTvNullData: TextView? = null
    /**
     * Message code shared by payNowAlipay, which tags the payment result with it, and mHandler,
     * which only acts on messages carrying it.
     */
    val SDK_PAY_FLAG = 1

    /**
     * Created with no Looper argument while the activity is constructed, so it handles messages on
     * that thread's looper; this is how the payment thread's result reaches code that updates
     * views.
     */
    private val mHandler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            e("***************")
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val result = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo: String = result.result
                    val resultStatus: String = result.resultStatus
                    // Only status "9000" is treated as complete: it shows a toast and refreshes
                    // the expiry label. Any other status is only logged and leaves the screen
                    // unchanged.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        e("-$result")
                        showToast("支付完成")
                        updateExpiredAt()
                    } else {
                        e("-$result")
                    }
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_recharge
    }

    override fun findView() {
        setTitle(getString(R.string.my_orders))
        rvRecharge = findViewById(R.id.rv_vip_rights)
        rvRecharge.isNestedScrollingEnabled = false
        rvRecharge.isFocusable = false
        rvRecharge.itemAnimator!!.changeDuration = 0  // 禁用 recyclerview item 变化动画
        rvRecharge.layoutManager = LinearLayoutManager(this)
        rvRecharge.addItemDecoration(
            LinearLayouDecoration(
                this,
                2,
                R.dimen.border8,
                R.color.transparent
            )
        )
        myOrder = findViewById(R.id.tv_my_order)
        mTvNullData = findViewById(R.id.tvNullData)
    }

    override fun setListener() {
        // The adapter is created here rather than in findView; every later order callback relies
        // on this field already being set.
        adapter = OrderAdapter(this)
        rvRecharge.adapter = adapter
    }

    private lateinit var adapter: OrderAdapter

    override fun afterCreate() {
        println("DEBUG: MyRechargeActivity - 开始加载数据")
        
        // 在页面初始化时清理图片缓存
        clearImageRequests()
        
        // 先显示缓存数据
        updateExpiredAt()
        
        Bizz.remainDays { days ->
            println("DEBUG: MyRechargeActivity - VIP数据加载完成")
            println("DEBUG: remainDays接口返回数据:")
            println("  - expiredAt: ${days?.expiredAt}")
            println("  - expiredAtStr: ${days?.expiredAtStr}")
            println("  - 当前时间戳: ${System.currentTimeMillis()}")
            
            // Formatting is skipped when days is null or expiredAt is zero or negative, so only a
            // positive millisecond value is printed as a date.
            if (days?.expiredAt != null && days.expiredAt > 0) {
                println("  - 格式化到期时间: ${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(days.expiredAt))}")
            }
            // The label is rebuilt from LifeCache.remainDays, not from the days argument.
            updateExpiredAt()
        }
        
        Bizz.orders { orders ->
            println("DEBUG: MyRechargeActivity - 订单数据加载完成，数量: ${orders?.size}")
            if (!orders.isNullOrEmpty()) {
                orders.forEachIndexed { index, order ->
                    println("DEBUG: 订单${index + 1}详细信息:")
                    println("  - ID: ${order.id}")
                    println("  - 产品ID: ${order.productId}")
                    println("  - 产品名称: ${order.productName}")
                    println("  - VIP天数: ${order.subVipDays}")
                    println("  - VIP分钟数: ${order.subVipMinutes}")
                    println("  - 开始日期: ${order.startDate}")
                    println("  - 结束日期: ${order.endDate}")
                    println("  - 支付金额: ${order.paymentAmount}")
                    println("  - 创建时间戳: ${order.createTime}")
                    println("  - 创建时间字符串: ${order.createTimeStr}")
                    
                    // 添加时间转换函数测试
                    try {
                        // A failed parse yields 0, so a malformed endDate prints as the epoch and
                        // always reports as expired.
                        val parsedTimestamp = parseEndDateToTimestamp(order.endDate)
                        val formattedDate = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(parsedTimestamp))
                        println("  - 解析后的结束时间戳: $parsedTimestamp")
                        println("  - 解析后的结束时间: $formattedDate")
                        println("  - 是否已过期: ${parsedTimestamp < System.currentTimeMillis()}")
                    } catch (e: Exception) {
                        println("  - 解析结束日期失败: ${e.message}")
                    }
                    println("  ---")
                }
            } else {
                println("DEBUG: 没有订单数据")
            }
            // Replaces all rows; a null list empties the list view.
            adapter.setData(orders)
        }
    }

    override fun onResume() {
        super.onResume()
        
        // 页面恢复时刷新订单信息
        clearImageRequests() // 清理图片缓存
        
        // Reloads the list each time the page returns to the foreground, replacing the rows rather
        // than appending to them.
        Bizz.orders { orders ->
            println("DEBUG: onResume - 订单数据刷新，数量: ${orders?.size}")
            adapter.setData(orders)
        }
    }

    override fun onPause() {
        super.onPause()
        
        // 页面暂停时清理图片缓存
        clearImageRequests()
    }

    override fun onDestroy() {
        super.onDestroy()
        
        // 页面销毁时恢复图片加载
        try {
            // Undoes the pauseRequests from clearImageRequests; until this runs, Glide requests
            // tied to this activity stay paused after each load, resume and pause.
            Glide.with(this).resumeRequests()
            println("DEBUG: 恢复图片加载")
        } catch (e: Exception) {
            println("DEBUG: 恢复图片加载时出错: ${e.message}")
        }
    }

    /**
     * 清理图片请求和缓存
     */
    private fun clearImageRequests() {
        // Pauses Glide requests, clears the memory cache on the calling thread and clears the disk
        // cache on a new thread, because Glide does not allow disk clearing on the main thread.
        // Every error is caught and printed, so callers never see a failure.
        try {
            // 暂停所有图片加载请求
            Glide.with(this).pauseRequests()
            
            // 清理内存缓存
            Glide.get(this).clearMemory()
            
            // 清理磁盘缓存（在后台线程执行）
            Thread {
                try {
                    Glide.get(this).clearDiskCache()
                    println("DEBUG: 图片磁盘缓存清理完成")
                } catch (e: Exception) {
                    println("DEBUG: 清理磁盘缓存时出错: ${e.message}")
                }
            }.start()
            
            // 请求垃圾回收
            System.gc()
            
            println("DEBUG: 图片请求清理完成")
        } catch (e: Exception) {
            println("DEBUG: 清理图片缓存时出错: ${e.message}")
        }
    }

    /**
     * getUserProfile is fired with an empty callback and not awaited, so the label uses whatever
     * LifeCache holds right now. A positive expiredAt is formatted as yyyy年MM月dd日 in the default
     * time zone; zero or less shows the no-subscription text. The VIP expiry check runs on every
     * call.
     */
    private fun updateExpiredAt() {
        //刷新一下信息
        Bizz.getUserProfile({}, 0)

        if (LifeCache.remainDays.expiredAt > 0) {
            val format = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            val dateStr = format.format(java.util.Date(LifeCache.remainDays.expiredAt))
            
            val text = "有效期至: $dateStr"
            myOrder.text = text


        } else {
            myOrder.text = "您暂无订阅信息"
        }
        
        // 检查VIP是否过期
        DialogManager.checkVipExpiration(this)
    }

    /**
     * 将endDate字符串转换为时间戳
     * 支持的格式：
     * - "yyyy-MM-dd HH:mm:ss"
     * - "yyyy-MM-dd"
     * @param endDate 结束日期字符串
     * @return 时间戳（毫秒），解析失败返回0
     */
    private fun parseEndDateToTimestamp(endDate: String): Long {
        // Formats are tried in order and the first successful parse wins. A date-only string fails
        // the first pattern with a ParseException and matches the second, giving local midnight. A
        // string with a time matches the first, so its time is kept.
        return try {
            // 支持多种日期格式
            val formats = listOf(
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )
            
            for (format in formats) {
                try {
                    val date = format.parse(endDate)
                    // parse either returns a date or throws, so the 0 fallback here is only
                    // reached on a null result.
                    return date?.time ?: 0L
                } catch (e: Exception) {
                    // 继续尝试下一个格式
                    continue
                }
            }
            
            // 如果所有格式都失败，返回0
            0L
        } catch (e: Exception) {
            println("DEBUG: 解析日期失败: $endDate, 错误: ${e.message}")
            0L
        }
    }

    private fun payNowAlipay(orderStr: String) {
        // payV2 blocks until the payment UI finishes, so it runs on its own thread and hands its
        // result map to mHandler instead of touching views.
        val runnable = Runnable {
            val alipay = PayTask(this@MyRechargeActivity) // 构造PayTask 对象
            println("version = ${alipay.version}")
            // 调用支付接口，获取支付结果
            Log.i("CURL getOrderStr", orderStr)
            val result: Map<String?, String?> = alipay.payV2(orderStr, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 异步调用
        val payThread = Thread(runnable)
        payThread.start()
    }


    inner class OrderAdapter(private val context: Context) : BaseRecyclerAdapter<ViewHolder>() {
        /**
         * Backing list for the rows; it is only changed through setData and addData.
         */
        private val mData: MutableList<OrderItem?> = ArrayList<OrderItem?>()

        fun addData(data: List<OrderItem>?) {
            // A null list adds nothing and skips the refresh, so setData(null) refreshes on its
            // own after emptying the backing list.
            if (data != null) {
                mData.addAll(data)
                notifyDataSetChanged()
            }
        }

        /**
         * An empty non-null list clears the rows and is then refreshed by addData; only a null
         * list needs the refresh here.
         */
        fun setData(data: List<OrderItem>?) {
            mData.clear()
            if (data == null) notifyDataSetChanged()
            addData(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, isItem: Boolean): ViewHolder {
            val view: View = LayoutInflater.from(this.context).inflate(R.layout.item_order_2, parent, false)
            val holder = ViewHolder(view)
            // Each row gets its own holder that is never reused for another position.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun getViewHolder(view: View): ViewHolder {
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, isItem: Boolean) {
            val order = mData[position]
            holder.tvTitle?.text = "项目: ${order?.productName}"
            // paymentAmount is converted to a double and divided by 100, so 1990 is shown as "价格:
            // ¥19.9".
            holder.tvPrice?.text = "价格: ¥" + order?.paymentAmount?.toDouble()!!.div(100)
            val startDate = order?.startDate
            val endDate = order?.endDate
            holder.tvRange?.text = "有效期：${startDate} - ${endDate}"
            holder?.root?.setOnClickListener {
            }
        }

        override fun getAdapterItemCount(): Int {
            return mData!!.size
        }

        override fun getAdapterItemViewType(position: Int): Int {
            // Returning the position makes every row its own view type, so holders are never
            // shared between positions.
            return position
        }
    }

    /**
     * Each view is looked up by id and is null if the item layout lacks it, which is why binding
     * uses safe calls.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: LinearLayout? = itemView?.findViewById(R.id.root)
        var tvTitle: TextView? = itemView?.findViewById(R.id.tv_title)
        var tvPrice: TextView? = itemView?.findViewById(R.id.tv_price)
        var tvRange: TextView? = itemView?.findViewById(R.id.tv_range)
    }

    fun createOrder(data: RechargePriceResponse.DataBean) {
        // A payment starts only when the response, its data and its orderStr are all non-null;
        // otherwise nothing happens.
        Bizz.recharge(data.productId) {
            it?.data?.orderStr?.let { it1 -> payNowAlipay(it1) }
        }
    }
}
