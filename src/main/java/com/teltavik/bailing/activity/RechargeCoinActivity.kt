/*
 * Runs the coin top-up screen. It shows the cached balance, loads a grid of price options from the
 * server, and when recharge is tapped asks the server for an order ID before starting Google Play
 * billing for the chosen product through GPayManager. The activity registers itself as the
 * GPayListener, so billing results come back through its callbacks. Purchased items are saved
 * under the ORDER_ID preference and consumed. Once a payment succeeds, that key is cleared, the
 * server gets the order ID and purchase token, and the balance is refreshed.
 */
package com.teltavik.bailing.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.teltavik.bailing.Bizz
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.R
import com.teltavik.bailing.adapter.RechargeCoinAdapter
import com.teltavik.bailing.config.BaseActivity
import com.teltavik.bailing.config.Url
import com.teltavik.bailing.framework.utils.DensityUtils
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.google.pay.GPayHelper
import com.teltavik.bailing.google.pay.GPayListener
import com.teltavik.bailing.google.pay.GPayManager
import com.teltavik.bailing.model.fy.response.HwRechargePrice
import com.teltavik.bailing.model.fy.response.Payment
import com.teltavik.bailing.widget.GridSpacingItemDecoration

class RechargeCoinActivity : BaseActivity(), GPayListener {
    private lateinit var tv_yhxy: TextView
    private lateinit var tvBalanceYue: TextView
    private lateinit var rcRecharge: RecyclerView
    private lateinit var tvRecharge: TextView

    /**
     * Price chosen in the grid. It stays null until the price list loads, then is set to the first
     * item and replaced on each item click.
     */
    var selectPrice: HwRechargePrice? = null

    /**
     * Server order ID from the latest recharge request, later sent together with the purchase
     * token for verification.
     */
    private var selectOrderId: String? = null
    /**
     * Set to null in onDestroy, so the callbacks that dereference it with !! must only run before
     * the activity is destroyed.
     */
    private var payHelper: GPayHelper? = GPayHelper()

    override fun getContentViewId(): Int {
        return R.layout.activity_rechargecoin
    }

    override fun findView() {
        setTitle(getString(R.string.top_up))
        tv_yhxy = findViewById(R.id.tv_yhxy)
        tvBalanceYue = findViewById(R.id.tv_balance_yue)
        rcRecharge = findViewById(R.id.rcRecharge)
        tvRecharge = findViewById(R.id.tv_recharge)
    }

    override fun setListener() {
        tv_yhxy.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, WebActivity::class.java)
            intent.putExtra("WEB_URL", Url.charge_notice)
            intent.putExtra("WEB_NAME", getString(R.string.agreement_user_service))
            startActivity(intent)
        }
        // Needs the price list to have loaded, since productId!! throws while selectPrice is still
        // null. The server creates the order first, and only its orderId is passed on to billing.
        tvRecharge.setOnClickListener {
            showProgress(getString(R.string.charge_charging))
            Bizz.getHwRecharge(selectPrice?.productId!!) {
                dismissProgress()
                val data = it.data!!
                googlePay(data.orderId)
            }
        }

    }

    /**
     * Asks the server for the balance and re-renders the label from LifeCache.balance once the
     * request returns.
     */
    private fun updateBalance() {
        Bizz.getBalance {
            tvBalanceYue.text = String.format(getString(R.string.recharge_tickets), LifeCache.balance)
        }
    }

    override fun afterCreate() {
        // Shows the cached balance at once, before the price list arrives.
        tvBalanceYue.text = String.format(getString(R.string.recharge_tickets), LifeCache.balance)
        Bizz.getHwRechargePrice {
            val data = it.data!!
            rcRecharge.adapter = RechargeCoinAdapter(data)
            // The cast throws unless the RecyclerView already has a GridLayoutManager. Its span
            // count sizes the spacing decoration, with a 12 dp gap converted to pixels.
            val layoutManager = rcRecharge.layoutManager as GridLayoutManager
            val spanCount = layoutManager.spanCount
            rcRecharge.addItemDecoration(GridSpacingItemDecoration(spanCount, DensityUtils.dp2px(this, 12f).toInt()))
            // Defaults the selection to the first option, so the returned list must hold at least
            // one item.
            selectPrice = data[0]
            val adapter = rcRecharge.adapter as RechargeCoinAdapter
            // position indexes the same data list that was given to the adapter.
            adapter.onClickListener = { position ->
                selectPrice = data[position]
            }
        }
    }

    /**
     * 開始連接 goolgePay
     */
    fun googlePay(orderId: String?) {
        // Stored before billing starts so sendPaySuccess can pair it with the purchase token.
        selectOrderId = orderId
        // Passes the order ID and the chosen productId to GPayManager, then sets this activity as
        // its listener to receive the billing results.
        GPayManager.getInstance()!!.createClient(this, orderId, selectPrice!!.productId!!)
        GPayManager.getInstance()!!.setGPayListener(this)
    }

    /**
     * Clears payHelper and ends the GPayManager connection along with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        payHelper = null
        GPayManager.getInstance()!!.endConnect()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, listPurchase: List<Purchase>) {
        FFLogUtil.i("GPay", "onPurchasesUpdated ----------- ->>>>>   " + billingResult.responseCode)
        val code = billingResult.responseCode
        // Only an OK result leads to consumption. Any other code is turned into a message by
        // showErrorMsg.
        if (code == BillingClient.BillingResponseCode.OK) {
            consumePurchase(listPurchase) /**消耗所有*/
        } else {
            showErrorMsg(billingResult)
        }

    }

    private fun consumePurchase(listPurchase: List<Purchase>) {
        for (purchase in listPurchase) {
            // Items in other states are skipped. Each purchased item's JSON overwrites the
            // ORDER_ID preference, so with several purchases only the last one stays stored.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                PreUtils.setString("ORDER_ID", JSON.toJSONString(purchase))
                FFLogUtil.i("GPag", "consumePurchase ------>>> " + purchase.purchaseToken)
                onConsumeSus(purchase) /**消耗*/
            }
        }
    }

    private fun showErrorMsg(billingResult: BillingResult) {
        // Codes not listed here, such as OK, show nothing.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> showToast(getString(R.string.google_pay_request_timeout)) //服務链接请求超时
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> showToast(getString(R.string.google_pay_unsupport)) // 不支援此類计费API请求
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> showToast(getString(R.string.google_pay_service_disconnect)) // 服务连接断开，请重新连接
            BillingClient.BillingResponseCode.USER_CANCELED -> showToast(getString(R.string.google_pay_user_cancel)) //用户點取消
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> showToast(getString(R.string.google_pay_unavailable_service))//服务暂时不提供
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> showToast(getString(R.string.google_pay_billing_unavailable))//计费API版本该版本尚未支持此请求类型，或者在所请求的类型中未提供计费
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> showToast(getString(R.string.google_pay_item_unavailable))//请求的产品不可購買
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> showToast(getString(R.string.google_pay_developer_error))//无效的参数提供给API
            BillingClient.BillingResponseCode.ERROR -> showToast(getString(R.string.google_pay_error))//错误处理请求
            // Instead of a toast, this queries the account's purchases through payHelper. Results
            // that arrive in onPurchasesResponse go through the same consume path.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> { //產品已经购买，消耗。
                FFLogUtil.i("GPay", getString(R.string.google_pay_item_already_owned))
                payHelper!!.queryPurchases(this@RechargeCoinActivity)
            }
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> showToast(getString(R.string.google_pay_item_not_owned))
        }
    }

    override fun onQuerySkuDetails(cpOrder: String?, productId: String) {
        payHelper!!.querySkuDetailsAsync(this, cpOrder, productId)
    }

    override fun onConsumeSus(purchase: Purchase?) {
        if (purchase != null) {
            payHelper!!.consumePurchase(this, purchase)
        }
    }

    override fun onPurchasesResponse(billingResult: BillingResult, purchasesResult: List<Purchase>) {
        // 0 is BillingResponseCode.OK, so this follows the same rule as onPurchasesUpdated.
        if (billingResult.responseCode == 0) {
            consumePurchase(purchasesResult)
        } else {
            showErrorMsg(billingResult)
        }
    }

    override fun onPaySuccess(purchase: Purchase?) {
        // The stored purchase JSON is removed once payment succeeds, before the server is
        // notified.
        PreUtils.romoveKey("ORDER_ID")
        sendPaySuccess(purchase)
    }

    private fun sendPaySuccess(purchase: Any?) {
        FFLogUtil.i("GPay", "通知服務器，驗證支付 " + purchase)
        // A Purchase is verified with the order ID saved in googlePay. A Payment carries its own
        // order number, token and signature, taken from its 8th, 4th and 5th destructuring
        // components.
        if (purchase is Purchase) {
            val orderId = selectOrderId
            val itemId = purchase.purchaseToken
            FFLogUtil.i("GPay", "验证支付: $orderId, $itemId")
            Bizz.getGooglePaySuccess(selectOrderId, purchase.purchaseToken) {
                updateBalance()
                showToast(getString(R.string.google_pay_success))
            }
        }else if (purchase is Payment){
            val (_, _, _, purchaseToken, dataSignature, _, _, orderNo) = purchase
            Bizz.getHwPaySuccess(orderNo, purchaseToken, dataSignature, null) {
                updateBalance()
                showToast(getString(R.string.google_pay_success))
            }

        }

    }
}
