/*
 * Shows a full-screen recharge popup over an Activity, loads price options from the server and
 * pays for the chosen one through the Alipay SDK's PayTask. popup inflates the layout, adjusts its
 * spacing for the screen height, wires the three period options and the pay button, then shows the
 * PopupWindow. The option listeners, updatePayBtnText and the pay button share pricePosition and
 * mPrices. A pay click asks Bizz.recharge for an order string and hands it to payNowAlipay on a
 * background thread. The result returns through mHandler, which on success shows a success dialog,
 * dismisses the popup and reports status through the caller's callback.
 */
package com.teltavik.bailing.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.R
import com.teltavik.bailing.activity.WebActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.model.PayResult
import com.teltavik.bailing.model.RechargePriceResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PopRecharge {
    /**
     * Tag for the payment result that is posted from the payment thread to mHandler; handleMessage
     * acts only on this value.
     */
    val SDK_PAY_FLAG = 1
    lateinit var context: Activity
    /**
     * Set to true only when mHandler sees a success code. The dismiss listener passes it to the
     * callback, so closing without paying reports false.
     */
    private var status: Boolean = false
    /**
     * Assigned near the end of popup; the close button and the delayed dismissals all rely on it.
     */
    lateinit var popWindow: PopupWindow
    lateinit var view: View
    private lateinit var payBtn: Button
    private lateinit var cbOrder: CheckBox

    fun popup(context: Activity, callback: ((Boolean) -> Unit)) {
        Log.d("PopRecharge", "开始创建弹窗")
        // The inflated view is kept in this.view. An inflate failure is logged and rethrown, so
        // popup stops before any listener or window exists.
        val v = try {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.pop_recharge, null, false)
            this.view = view
            Log.d("PopRecharge", "布局加载成功")
            view
        } catch (e: Exception) {
            Log.e("PopRecharge", "布局加载失败", e)
            throw e
        }
        
        // 根据屏幕尺寸调整布局
        adjustLayoutForScreenSize(context, v)

        val cancelButton = v.findViewById<ImageView>(R.id.btn_close)
        cancelButton.setOnClickListener {
            popWindow.dismiss()
        }

        payBtn = v.findViewById<Button>(R.id.btn_pay)
        // Stays disabled until prices arrive, so a click cannot reach mPrices while it is still
        // empty.
        payBtn.setEnabled(false)
        
        // 获取服务器价格并设置
        Bizz.getRechargePrice({
            try {
                // A null entry makes !! throw; the catch shows a toast, mPrices keeps its old
                // value and the button stays disabled.
                mPrices = it.data.map { bean -> bean!! }
                // Index 1 preselects the middle option, matching tv_6_months. Server entries map
                // to the three TextViews by position.
                pricePosition = 1
                setSelectedOption(v.findViewById<TextView>(R.id.tv_6_months))
                updatePayBtnText()
                payBtn.isEnabled = true
                payBtn.setSelected(true)
            } catch (e: Exception) {
                android.util.Log.e("PopRecharge", "Error processing recharge price: ${e.message}")
                e.printStackTrace()
                Toast.makeText(context, "获取价格信息失败", Toast.LENGTH_SHORT).show()
            }
        })
        this.context = context
        // Kept for the success path in mHandler; the dismiss listener captures the parameter
        // directly.
        this.callback = callback
        
        // 初始化新UI组件
        cbOrder = v.findViewById(R.id.cb_order)
        
        // 初始化价格选择
        periodOptions = listOf(
            v.findViewById(R.id.tv_3_months),
            v.findViewById(R.id.tv_6_months),
            v.findViewById(R.id.tv_12_months)
        )
        
        // 设置期限选择点击监听器
        periodOptions.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                // A TextView's index in periodOptions is also the index into mPrices, so option i
                // pays for mPrices[i]. If the server returns fewer entries, getOrNull yields null
                // and the button shows the waiting text.
                pricePosition = index
                setSelectedOption(textView)
                updatePayBtnText()
            }
        }
        
        // 支付按钮点击事件
        payBtn.setOnClickListener {
            // Nothing is sent to the server until the agreement box is checked.
            if (!cbOrder.isChecked) {
                Toast.makeText(context, "请先同意会员服务协议", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // getOrNull covers a position past the end of the loaded list.
            val selectedPrice = mPrices.getOrNull(pricePosition)
            if (selectedPrice != null) {
                createOrder(selectedPrice)
            } else {
                Toast.makeText(context, "价格信息获取失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }


        // Opens the service agreement in WebActivity, passing its URL and title as extras.
        v.findViewById<TextView>(R.id.tv_service).setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("WEB_URL", Url.payService)
            intent.putExtra("WEB_NAME", "会员服务协议")
            context.startActivity(intent)
        }
        // Both dimensions are MATCH_PARENT and the last argument makes the window focusable, so it
        // covers the screen and receives touch and key input.
        popWindow = PopupWindow(
            v,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        popWindow.setAnimationStyle(R.anim.anim_pop_enhanced)
        // With clipping off, the window may extend past the screen bounds.
        popWindow.isClippingEnabled = false
        popWindow.isTouchable = true
        // Returning false lets every touch continue through normal dispatch.
        popWindow.setTouchInterceptor { v, event -> false }
        // The close button and both delayed dismissals all end here.
        popWindow.setOnDismissListener {
            callback.invoke(status)
        }
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 在内容视图顶部显示弹窗
        popWindow.showAtLocation(context.findViewById<View>(android.R.id.content), Gravity.TOP, 0, 0)
    }

    /**
     * Assigned in popup; the success path reads it, so popup must run first.
     */
    private lateinit var callback: ((Boolean) -> Unit)
    
    // 新UI组件
    private var periodOptions: List<TextView> = ArrayList()
    
    /**
     * Shared index into periodOptions and mPrices.
     */
    private var pricePosition = 1 // 默认选择6个月的位置
    /**
     * Empty until getRechargePrice's callback fills it.
     */
    private var mPrices: List<RechargePriceResponse.DataBean> = ArrayList()
    
    // 设置选中选项的样式
    private fun setSelectedOption(selectedView: TextView) {
        // Only the chosen view gets isSelected true, which lets selector resources mark it; every
        // other option is cleared.
        periodOptions.forEach { view ->
            view.isSelected = (view == selectedView)
            if (view == selectedView) {
                view.setTextColor(Color.WHITE) // 选中项白色文字
            } else {
                view.setTextColor(Color.WHITE) // 未选中项白色文字
            }
        }
    }
    
    private fun updatePayBtnText() {
        try {
            // paymentAmount is divided by 100. For example, 3000 gives 30.0 and 50 gives 0.5.
            val price = mPrices.getOrNull(pricePosition)?.paymentAmount?.div(100.0)
            if (price != null && price > 0) {
                // Above 1 the amount is shown as an integer (30.0 → "30"). At or below 1 the
                // decimal is kept (0.5 → "0.5").
                val priceText = if (price > 1) price.toInt() else price
                payBtn.setText("支付${priceText}元")
            } else {
                payBtn.setText("请稍后支付")
            }
        } catch (e: Exception) {
            payBtn.setText("请稍后支付")
            android.util.Log.e("PopRecharge", "Error updating pay button text: ${e.message}")
        }
    }

    private fun createOrder(data:RechargePriceResponse.DataBean) {
        // Sends only productId; the callback receives the server's code, message and data.
        Bizz.recharge(data.productId){
            val showMessage = it.data
            var orderStr = showMessage?.orderStr
            // Payment starts only with code 200 and a non-null orderStr. Otherwise the server
            // message is shown, or the fallback text when it is null.
            if(it.code==200 && orderStr!=null){
                payNowAlipay(orderStr)
            }else{
                Toast.makeText(context, it.message ?: "网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs PopRecharge, so results
     * sent from the payment thread are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the Map that payV2 returned in payNowAlipay.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    Log.e("Charge", "-$payResult")

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    val resultInfo = payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus

                    Log.d("PopRecharge", "支付结果: $payResult")
                    Log.d("PopRecharge", "支付状态码: $resultStatus")

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("PopRecharge", "支付成功，准备显示成功弹窗")
                        // 设置支付状态为成功
                        this@PopRecharge.status = true
                        
                        // 重置对话框状态，防止被阻止
                        DialogManager.resetDialogState()
                        
                        // 支付成功，获取用户最新信息
                        Bizz.getUserProfile({}, 0)
                        
                        // 延迟一秒后获取订单列表信息
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Runs 1000 ms after success. The order with the greatest createTime
                            // supplies endDate. An empty list, a null endDate or an unparseable
                            // date all fall back to showDefaultSuccessDialog.
                            Bizz.orders { orders ->
                                if (orders.isNullOrEmpty()) {
                                    // 如果订单为空，显示默认成功信息
                                    showDefaultSuccessDialog()
                                } else {
                                    // 获取创建时间最新的订单
                                    val calculatedExpiryDate = orders.maxByOrNull { it.createTime }?.endDate
                                    
                                    // 解析日期并计算有效期
                                    if (calculatedExpiryDate != null) {
                                        // 计算有效期的时间戳
                                        val expiryTimestamp = parseEndDateToTimestamp(calculatedExpiryDate)
                                        
                                        // parseEndDateToTimestamp returns 0 on failure, so only
                                        // positive values count as a parsed expiry.
                                        if (expiryTimestamp > 0) {
                                            // 格式化日期显示
                                            val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
                                            val formattedDate = dateFormat.format(Date(expiryTimestamp))
                                            
                                            Log.d("PopRecharge", "从订单获取到期日期: $formattedDate")
                                            Log.d("PopRecharge", "准备显示订阅成功弹窗，到期日期: $formattedDate")
                                            
                                            // 显示订阅成功弹窗
                                            showSubscriptionSuccessDialog(context, formattedDate)
                                            
                                            // 3秒后关闭弹窗
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                // Runs 3000 ms after the dialog is shown. Dismissing
                                                // the popup also fires the dismiss listener with
                                                // status, which is true on this path.
                                                popWindow.dismiss()
                                                callback.invoke(true)
                                            }, 3000)
                                        } else {
                                            // 日期解析失败，显示默认成功信息
                                            showDefaultSuccessDialog()
                                        }
                                    } else {
                                        // 没有找到合适的订单，显示默认成功信息
                                        showDefaultSuccessDialog()
                                    }
                                }
                            }
                        }, 1000)
                    } else {
                        // 支付失败或用户取消
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * payV2 blocks until the user finishes paying, so it runs on a new thread. The result reaches
     * the handler as an SDK_PAY_FLAG message.
     */
    private fun payNowAlipay(orderStr: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(context)
            // The SDK version is read only for logging.
            val version = alipay.version
            println("version = $version")
            Log.i("CURL getOrderStr", orderStr)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderStr, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // sendMessage queues the message on mHandler's looper; handleMessage does not run on
            // the payment thread.
            mHandler.sendMessage(msg)
        }
        // 在子线程中调用支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    
    /**
     * Delegates to DialogManager, passing the Activity explicitly.
     */
    private fun showSubscriptionSuccessDialog(context: Activity, expiryDate: String) {
        // 使用对话框管理器显示订阅成功弹窗
        DialogManager.showSubscriptionSuccessDialog(context, expiryDate)
    }
    
    /**
     * Used whenever no dated expiry is available. It shows the same dialog with a plain success
     * text in place of a date and schedules the same 3000 ms dismissal.
     */
    private fun showDefaultSuccessDialog() {
        Log.d("PopRecharge", "显示默认成功弹窗")
        // 使用订阅成功弹窗显示默认信息
        DialogManager.showSubscriptionSuccessDialog(context, "订阅成功！")
        // 3秒后关闭弹窗
        Handler(Looper.getMainLooper()).postDelayed({
            popWindow.dismiss()
            callback.invoke(true)
        }, 3000)
    }
    
    /**
     * Tries the full timestamp pattern before the date-only one. SimpleDateFormat.parse(String)
     * may stop before the end of its input, so "yyyy-MM-dd" would also accept a full timestamp and
     * lose the time; the longer pattern must come first. A date-only string makes the first
     * pattern throw, and the second then succeeds.
     */
    private fun parseEndDateToTimestamp(endDate: String): Long {
        return try {
            // 尝试解析不同格式的日期
            val formats = listOf(
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            )
            
            for (format in formats) {
                try {
                    val parsedDate = format.parse(endDate)
                    // The first pattern that parses wins, and a null result counts as 0.
                    return parsedDate?.time ?: 0L
                } catch (e: Exception) {
                    // 继续尝试下一个格式
                }
            }
            
            0L // 所有格式都解析失败
        } catch (e: Exception) {
            Log.e("PopRecharge", "解析日期失败: $endDate", e)
            0L
        }
    }
    
    /**
     * Picks dp values by heightPixels bands (below 2000, below 2400, otherwise) and converts them
     * with density. For example, height 2340 and density 3.0 give top padding 30 × 3 = 90 px and
     * bottom padding 20 × 3 = 60 px.
     */
    private fun adjustLayoutForScreenSize(context: Activity, view: View) {
        val displayMetrics = context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels
        
        // 根据屏幕尺寸调整布局参数
        val contentLayout = view.findViewById<LinearLayout>(R.id.ll_content)
        
        // 根据屏幕高度调整顶部间距
        val topPadding = when {
            screenHeight < 2000 -> 20f // 小屏手机
            screenHeight < 2400 -> 30f // 中等屏幕
            else -> 40f // 大屏幕
        }
        
        // 调整底部间距
        val bottomPadding = when {
            screenHeight < 2000 -> 15f
            screenHeight < 2400 -> 20f
            else -> 25f
        }
        
        // 应用边距调整
        contentLayout.setPadding(
            contentLayout.paddingLeft,
            (topPadding * displayMetrics.density).toInt(),
            contentLayout.paddingRight,
            (bottomPadding * displayMetrics.density).toInt()
        )
        
        // 调整标题区域间距
        val titleArea = contentLayout.getChildAt(0) as? LinearLayout
        // Children are taken by index 0 to 4 with safe casts. If a child has another type or does
        // not exist, the cast yields null and that adjustment is skipped.
        titleArea?.let {
            val titleSpacing = when {
                screenHeight < 2000 -> 15f
                screenHeight < 2400 -> 20f
                else -> 25f
            }
            val titleParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            // Changes the existing layoutParams object in place. This works because popup calls
            // the method before the view is attached, so the first layout pass uses the new
            // margins.
            titleParams?.bottomMargin = (titleSpacing * displayMetrics.density).toInt()
        }
        
        // 调整副标题间距
        val subtitle = contentLayout.getChildAt(1) as? ImageView
        subtitle?.let {
            val subtitleSpacing = when {
                screenHeight < 2000 -> 10f
                screenHeight < 2400 -> 15f
                else -> 20f
            }
            val subtitleParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            // For example, height 1800 and density 2.75 give 10 × 2.75 = 27 px, truncated by
            // toInt.
            subtitleParams?.bottomMargin = (subtitleSpacing * displayMetrics.density).toInt()
        }
        
        // 调整会员权益区域间距
        val benefitsArea = contentLayout.getChildAt(2) as? LinearLayout
        benefitsArea?.let {
            val benefitsSpacing = when {
                screenHeight < 2000 -> 8f
                screenHeight < 2400 -> 10f
                else -> 12f
            }
            val benefitsBottomSpacing = when {
                screenHeight < 2000 -> 12f
                screenHeight < 2400 -> 15f
                else -> 18f
            }
            val benefitsParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            // The benefits area is the only child that gets both a top and a bottom margin.
            benefitsParams?.topMargin = (benefitsSpacing * displayMetrics.density).toInt()
            benefitsParams?.bottomMargin = (benefitsBottomSpacing * displayMetrics.density).toInt()
        }
        
        // 调整第四个子视图（按钮）间距
        val priceArea = contentLayout.getChildAt(3) as? Button
        priceArea?.let {
            val priceSpacing = when {
                screenHeight < 2000 -> 12f
                screenHeight < 2400 -> 15f
                else -> 18f
            }
            val priceParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            priceParams?.bottomMargin = (priceSpacing * displayMetrics.density).toInt()
        }
        
        // 调整支付方式区域间距
        val paymentArea = contentLayout.getChildAt(4) as? LinearLayout
        paymentArea?.let {
            val paymentSpacing = when {
                screenHeight < 2000 -> 8f
                screenHeight < 2400 -> 10f
                else -> 12f
            }
            val paymentParams = it.layoutParams as? ViewGroup.MarginLayoutParams
            // For example, height 2400 falls into the last band, giving 12 dp.
            paymentParams?.bottomMargin = (paymentSpacing * displayMetrics.density).toInt()
        }
    }
}
