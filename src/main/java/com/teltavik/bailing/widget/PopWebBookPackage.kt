/*
 * Shows a full-screen popup where the user picks one of three service packages and pays for it
 * with Alipay. show() inflates the layout, requests live prices through Bizz and wires every
 * listener. Package taps and the purchase button stay gated until the usage-guide text is tapped,
 * which sets hasReadGuide and enables the packages, the checkbox and the agreement link. A
 * purchase maps selectedPackage to a product id, asks Bizz for an order string and runs
 * PayTask.payV2 on a background thread. The result map is then posted to mHandler on the main
 * looper, which shows a toast and, on "9000", dismisses the popup and calls back. show() must run
 * first, because popWindow is lateinit and context is only set there.
 */
package com.teltavik.bailing.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.LayoutInflater
import android.view.MotionEvent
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
import com.teltavik.bailing.model.fy.response.FetchSvcPriceItem

class PopWebBookPackage {

    private lateinit var popWindow: PopupWindow
    /**
     * Holds 1, 2 or 3. For any other value, updatePackageSelection highlights no card and
     * getSelectedPackageInfo falls back to package 1.
     */
    private var selectedPackage = 2 // 默认选择第二个套餐
    /**
     * Gates package taps and the purchase button. Only the usage-guide listener sets it, and no
     * shown code resets it to false.
     */
    private var hasReadGuide = false
    /**
     * Invoked only on a "9000" result, with the package number 1 to 3 that was selected at that
     * moment.
     */
    private var callback: ((Int) -> Unit)? = null
    /**
     * Kept from show() so the handler and the payment thread can show toasts; payWithAlipay casts
     * it to Activity for PayTask.
     */
    private var context: Context? = null

    // 支付宝支付相关常量
    companion object {
        /**
         * Tags payment-result messages so mHandler can tell them apart from any other message it
         * receives.
         */
        private const val SDK_PAY_FLAG = 1
    }

    // 支付结果处理
    private val mHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            // This is the map that payV2 returned in payWithAlipay. resultStatus chooses the
            // branch below, and memo is shown in the failure toasts.
            val payResult = msg.obj as Map<String, String>
            val resultInfo = payResult["resultStatus"]
            val result = payResult["result"]
            val memo = payResult["memo"]
            
            println("DEBUG: 支付结果 - resultStatus: $resultInfo, memo: $memo")
            
            when (resultInfo) {
                "9000" -> {
                    // 支付成功
                    context?.let {
                        Toast.makeText(it, "支付成功！", Toast.LENGTH_SHORT).show()
                    }
                    // Dismisses before the callback, so the callback runs with the popup already
                    // closed.
                    popWindow.dismiss()
                    callback?.invoke(selectedPackage)
                }
                "8000" -> {
                    // 支付处理中
                    context?.let {
                        Toast.makeText(it, "支付处理中，请稍后查看结果", Toast.LENGTH_SHORT).show()
                    }
                }
                "4000" -> {
                    // 支付失败
                    context?.let {
                        Toast.makeText(it, "支付失败: $memo", Toast.LENGTH_SHORT).show()
                    }
                }
                "6001" -> {
                    // 用户取消支付
                    // 不需要提示，用户主动取消
                }
                "6002" -> {
                    // 网络连接出错
                    context?.let {
                        Toast.makeText(it, "网络连接出错", Toast.LENGTH_SHORT).show()
                    }
                }
                "6004" -> {
                    // 支付结果未知
                    context?.let {
                        Toast.makeText(it, "支付结果未知，请查询订单状态", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                    // 其他错误
                    context?.let {
                        Toast.makeText(it, "支付失败: $memo", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Returning true marks the message as handled; messages with another what fall through
            // as unhandled.
            true
        } else {
            false
        }
    }

    /**
     * context must be an Activity, because the final showAtLocation and PayTask both cast it. Each
     * call inflates a fresh view and replaces popWindow, context and callback.
     */
    fun show(context: Context, callback: ((Int) -> Unit)? = null) {
        this.context = context
        this.callback = callback
        
        val view = LayoutInflater.from(context).inflate(R.layout.pop_web_book_package, null)
        
        // 初始化控件
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        val tvUsageGuide = view.findViewById<TextView>(R.id.tv_usage_guide)
        val llPackage1 = view.findViewById<LinearLayout>(R.id.package_1)
        val llPackage2 = view.findViewById<LinearLayout>(R.id.package_2)
        val llPackage3 = view.findViewById<LinearLayout>(R.id.package_3)
        val cbOrder = view.findViewById<CheckBox>(R.id.cb_order)
        val btnPurchase = view.findViewById<Button>(R.id.btn_purchase)

        // 获取 fetch_svc_price 接口数据并更新套餐价格
        Bizz.getFetchSvcPrice { response ->
            if (response.code == 200 && response.data != null) {
                // Prices are updated only when the response has code 200 and non-null data;
                // otherwise each card keeps the price text from its layout.
                updatePackagePrices(llPackage1, llPackage2, llPackage3, response.data!!)
            }
        }
        
        // 初始化套餐选择
        setupPackageSelection(llPackage1, llPackage2, llPackage3)
        
        // 初始状态：checkbox为灰色，服务协议不可操作
        cbOrder.isEnabled = false
        // The checkbox starts disabled with the gray drawable; enableProtocol swaps in the black
        // drawable once the guide is tapped.
        cbOrder.setButtonDrawable(cbOrder.context.getDrawable(R.drawable.checkbox_selector_gray))
        view.findViewById<TextView>(R.id.tv_service).isClickable = false
        view.findViewById<TextView>(R.id.tv_service).isFocusable = false
        
        // 关闭按钮点击事件
        btnClose.setOnClickListener {
            popWindow.dismiss()
        }
        
        // 使用说明按钮点击事件
        tvUsageGuide.setOnClickListener {
            Toast.makeText(context, "使用说明功能已移除", Toast.LENGTH_SHORT).show()
            // The gate is set before the views are enabled, so the listeners attached below accept
            // taps as soon as the views do.
            hasReadGuide = true
            
            // 启用套餐选择和购买按钮
            enablePackages(llPackage1, llPackage2, llPackage3, btnPurchase)
            
            // 启用checkbox和服务协议点击
            val tvService = view.findViewById<TextView>(R.id.tv_service)
            enableProtocol(cbOrder, tvService)
        }
        
        // 服务协议点击事件
        view.findViewById<TextView>(R.id.tv_service).setOnClickListener {
            // Opens WebActivity on Url.payService, passing the page title under the key WEB_NAME.
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("WEB_URL", Url.payService)
            intent.putExtra("WEB_NAME", "抓取服务协议")
            context.startActivity(intent)
        }
        
        // 套餐选择事件
        llPackage1.setOnClickListener {
            // Taps are ignored until the guide has been read. A valid tap repaints all three cards
            // so that only one shows the highlight.
            if (hasReadGuide) {
                selectedPackage = 1
                updatePackageSelection(llPackage1, llPackage2, llPackage3)
            }
        }
        
        llPackage2.setOnClickListener {
            if (hasReadGuide) {
                selectedPackage = 2
                updatePackageSelection(llPackage1, llPackage2, llPackage3)
            }
        }
        
        llPackage3.setOnClickListener {
            if (hasReadGuide) {
                selectedPackage = 3
                updatePackageSelection(llPackage1, llPackage2, llPackage3)
            }
        }
        
        // 购买按钮事件
        btnPurchase.setOnClickListener {
            // Both conditions must hold. The else-if order reports an unread guide before an
            // unchecked agreement, so only one toast shows at a time.
            if (hasReadGuide && cbOrder.isChecked) {
                // 获取选中的套餐信息
                val packageInfo = getSelectedPackageInfo()
                println("DEBUG: 用户选择了套餐: ${packageInfo.id}")
                println("DEBUG: 套餐信息: ${packageInfo.times} - ${packageInfo.name} - ${packageInfo.price}元")
                
                // 创建订单并调用支付宝支付
                createOrderAndPay(packageInfo.id)
            } else if (!hasReadGuide) {
                Toast.makeText(context, "请先阅读使用说明", Toast.LENGTH_SHORT).show()
            } else if (!cbOrder.isChecked) {
                Toast.makeText(context, "请先同意服务协议", Toast.LENGTH_SHORT).show()
            }
        }
        
        // 创建 PopupWindow
        popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

        // The window is focusable and fills the screen; it was created with the last constructor
        // argument set to true.
        popWindow.apply {
            animationStyle = R.anim.anim_pop_enhanced
            isClippingEnabled = false
            isTouchable = true
            // 触摸拦截器：按下点在内容视图之外时关闭弹窗
            setTouchInterceptor { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Event coordinates are compared with the inflated view's bounds. Only
                        // ACTION_DOWN outside those bounds dismisses the popup and consumes the
                        // touch; every other event passes through.
                        val x = event.x.toInt()
                        val y = event.y.toInt()

                        // 如果触摸点在内容视图之外，则关闭弹窗
                        if (x < view.x || x > view.x + view.width ||
                            y < view.y || y > view.y + view.height) {
                            dismiss()
                            true
                        } else {
                            // 在内容视图内部，不拦截事件
                            false
                        }
                    }
                    else -> false
                }
            }
            // A transparent background drawable keeps the full-screen window see-through around
            // the inflated content.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setOnDismissListener {
            }
        }

        // The popup is centered over the activity's content view with no offset.
        popWindow.showAtLocation((context as Activity).findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
    }
    
    private fun setupPackageSelection(llPackage1: LinearLayout, llPackage2: LinearLayout, llPackage3: LinearLayout) {
        // Paints the initial highlight, which is package 2 unless selectedPackage was changed on
        // this instance before.
        updatePackageSelection(llPackage1, llPackage2, llPackage3)
    }
    
    private fun enablePackages(llPackage1: LinearLayout, llPackage2: LinearLayout, llPackage3: LinearLayout, btnPurchase: Button) {
        llPackage1.alpha = 1.0f
        llPackage1.isClickable = true
        llPackage2.alpha = 1.0f
        llPackage2.isClickable = true
        llPackage3.alpha = 1.0f
        llPackage3.isClickable = true
        btnPurchase.isEnabled = true
        // Swaps the purchase button to the green background at the same time that it is enabled.
        btnPurchase.background = btnPurchase.context.getDrawable(R.drawable.shape_wechat_green_radius_24_bg)
    }
    
    private fun enableProtocol(cbOrder: CheckBox, tvService: TextView) {
        cbOrder.isEnabled = true
        cbOrder.setButtonDrawable(cbOrder.context.getDrawable(R.drawable.checkbox_selector_black))
        tvService.isClickable = true
        tvService.isFocusable = true
    }
    
    /**
     * Each card is matched by productId, and an id missing from priceData leaves that card
     * unchanged. paymentAmount is divided by 100 for display, so 500 shows as "5元".
     */
    private fun updatePackagePrices(llPackage1: LinearLayout, llPackage2: LinearLayout, llPackage3: LinearLayout, priceData: List<FetchSvcPriceItem>) {
        // 更新第一个套餐价格 (fetch_svc_01)
        val package1 = priceData.find { it.productId == "fetch_svc_01" }
        package1?.let {
            llPackage1.findViewById<TextView>(R.id.tv_package_1_price)?.text = "${it.paymentAmount / 100}元"
        }

        // 更新第二个套餐价格 (fetch_svc_05)
        val package2 = priceData.find { it.productId == "fetch_svc_05" }
        package2?.let {
            llPackage2.findViewById<TextView>(R.id.tv_package_2_price)?.text = "${it.paymentAmount / 100}元"
        }

        // 更新第三个套餐价格 (fetch_svc_10)
        val package3 = priceData.find { it.productId == "fetch_svc_10" }
        package3?.let {
            llPackage3.findViewById<TextView>(R.id.tv_package_3_price)?.text = "${it.paymentAmount / 100}元"
        }
    }

    private fun updatePackageSelection(llPackage1: LinearLayout, llPackage2: LinearLayout, llPackage3: LinearLayout) {
        // Resets all three cards to the plain background first, then gives only the selected card
        // the stroked background.
        llPackage1.background = llPackage1.context.getDrawable(R.drawable.shape_f5f5f5_radius_12_bg)
        llPackage2.background = llPackage2.context.getDrawable(R.drawable.shape_f5f5f5_radius_12_bg)
        llPackage3.background = llPackage3.context.getDrawable(R.drawable.shape_f5f5f5_radius_12_bg)
        
        when (selectedPackage) {
            1 -> llPackage1.background = llPackage1.context.getDrawable(R.drawable.shape_ff6b35_radius_12_bg_stroke)
            2 -> llPackage2.background = llPackage2.context.getDrawable(R.drawable.shape_ff6b35_radius_12_bg_stroke)
            3 -> llPackage3.background = llPackage3.context.getDrawable(R.drawable.shape_ff6b35_radius_12_bg_stroke)
        }
    }
    
    data class PackageInfo(
        val id: Int,
        val times: String,
        val name: String,
        val price: Int,
        val productId: String
    )

    /**
     * This is a fixed table. productId is what createOrderAndPay sends to Bizz, while times, name
     * and price appear only in the debug log.
     */
    fun getSelectedPackageInfo(): PackageInfo {
        return when (selectedPackage) {
            1 -> PackageInfo(1, "10次", "基础套餐", 1, "fetch_svc_01")
            2 -> PackageInfo(2, "60次", "热门套餐", 5, "fetch_svc_05")
            3 -> PackageInfo(3, "120次", "超值套餐", 10, "fetch_svc_10")
            else -> PackageInfo(1, "10次", "基础套餐", 1, "fetch_svc_01")
        }
    }
    
    /**
     * 创建订单并调用支付宝支付
     */
    private fun createOrderAndPay(packageId: Int) {
        // The product id comes from the current selectedPackage via getSelectedPackageInfo.
        val packageInfo = getSelectedPackageInfo()
        println("DEBUG: 开始创建订单，套餐ID: ${packageInfo.productId}")
        
        context?.let {
            Toast.makeText(it, "正在创建订单...", Toast.LENGTH_SHORT).show()
        }
        
        // 调用 Bizz 创建订单
        Bizz.createFetchSvcOrder(packageInfo.productId) { response ->
            if (response.code == 200 && response.data?.orderStr != null) {
                println("DEBUG: 订单创建成功，开始支付")
                // 调用支付宝支付
                response.data!!.orderStr?.let { payWithAlipay(it) }
            } else {
                println("DEBUG: 订单创建失败: ${response.message}")
                context?.let {
                    Toast.makeText(it, "订单创建失败: ${response.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    /**
     * 调用支付宝支付
     */
    private fun payWithAlipay(orderStr: String) {
        // If context is null, the runnable does nothing and no result message is ever sent.
        val payRunnable = Runnable {
            try {
                context?.let { ctx ->
                    val alipay = PayTask(ctx as Activity)
                    println("DEBUG: 支付宝SDK版本: ${alipay.version}")
                    Log.i("DEBUG", "支付宝订单字符串: $orderStr")

                    // payV2 blocks until the Alipay flow finishes, which is why the runnable runs
                    // on its own thread; passing true asks the SDK to show its loading indicator.
                    val result = alipay.payV2(orderStr, true)

                    val msg = Message().apply {
                        what = SDK_PAY_FLAG
                        obj = result
                    }
                    // Sends the result to the main looper, where the handler can safely show
                    // toasts and dismiss the popup.
                    mHandler.sendMessage(msg)
                }
            } catch (e: Exception) {
                println("DEBUG: 支付宝支付异常: ${e.message}")
                // Exceptions are posted to the main looper so that the toast is shown from the UI
                // thread.
                mHandler.post {
                    context?.let {
                        Toast.makeText(it, "支付异常: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // 务必不能在主线程调用支付方法
        val payThread = Thread(payRunnable)
        // A new thread starts for each purchase tap, and nothing here stops a second payment from
        // starting while one is still running.
        payThread.start()
    }
    
}
