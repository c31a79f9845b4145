/*
 * Owns the single BillingClient used for Play billing and the GPayListener that receives its
 * events. createClient builds the client with a purchase-update listener that forwards non-empty
 * purchase lists, then starts the connection through startConnect after checking for Play
 * services. After a successful setup, the listener's onQuerySkuDetails receives the order and
 * product ids so the purchase can continue. Failed setups and disconnects go to
 * retryBillingServiceConnection. Call setGPayListener before createClient, because the safe calls
 * drop events when no listener is set.
 */
package com.teltavik.bailing.google.pay

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.utils.FFLogUtil
import com.teltavik.bailing.util.ToastUtils

class GPayManager private constructor() {

    companion object {
        private var instance: GPayManager? = null
        fun setInstance(instance: GPayManager?) {
            GPayManager.instance = instance
        }

        /**
         * Creates the instance lazily on the first call. After setInstance(null), the next call
         * builds a fresh manager with no client and no listener.
         */
        fun getInstance(): GPayManager? {
            if (instance == null) {
                instance = GPayManager()
            }
            return instance
        }
    }

    /**
     * This stays null until createClient runs, and GPayHelper dereferences it with !!.
     */
    var billingClient: BillingClient? =
        null

    private var billingListener: GPayListener? =
        null

    fun setGPayListener(listener: GPayListener) {
        billingListener = listener
    }

    /**
     * 創建 BillingClient  與 Google Play 通訊  購買商品需要
     *
     * @param context
     */
    fun createClient(context:Context, orderId:String?,productId:String) {
        // Each call replaces any earlier client held in this field.
        billingClient =
            BillingClient.newBuilder(context)
                .setListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
                    //購買的通知事件 成功 list 裡面就有 goods id
                    if (list != null && list.size > 0) {
                        billingListener?.onPurchasesUpdated(billingResult,list)
                    }
                }
                .enablePendingPurchases()
                .build()
        startConnect(context,orderId,productId)
    }


    /**
     * 初始化連接 GooglePlay
     *
     * @param context
     */
    private fun startConnect(context:Context, orderId:String?,productId:String) {
        // Without Play services, a toast is shown and neither a connection nor any listener
        // callback follows.
        if (!isGooglePlayServicesAvailable(context)) {
            ToastUtils.showToastCenter(context,"請確認是否安裝Google Play Services")
            return
        }
        // Comparing with false also skips the null case. A client that is already ready gets no
        // onQuerySkuDetails call from here.
        if (billingClient?.isReady == false) {
            billingClient?.startConnection(object :
                BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val resultCode = billingResult.responseCode
                    FFLogUtil.i(
                        "GPay",
                        "onBillingSetupFinished----------- ->>>>>   $resultCode"
                    )
                    if (resultCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        //  查詢商品詳情
                        billingListener?.onQuerySkuDetails(orderId, productId)
                    } else {
                        retryBillingServiceConnection(orderId, productId)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    retryBillingServiceConnection(orderId, productId)
                }
            })
        }
    }

    private fun retryBillingServiceConnection(orderId: String?, productId: String) {
        var connectionEstablished = false
        var retryCount = 1
        // retryCount moves 1, 2, 3, 4 through the loop, so startConnection is called at most three
        // times. The loop ends early only if connectionEstablished is already true when the
        // condition is checked.
        do {
            try {
                billingClient?.startConnection(object :
                    BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            connectionEstablished = true
                            billingListener?.onQuerySkuDetails(orderId, productId)
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                    }
                })
            } catch (e: Exception) {
            }
            retryCount++
        } while (retryCount <= 3 && !connectionEstablished)

        // After three attempts retryCount is 4, so the toast shows. If the loop stopped after the
        // first attempt, retryCount would be 2 and no toast would appear.
        if (retryCount >= 3) {
            FFApplication.showToast("billing service failed!")
        }
    }


    /**
     * 界面不當前的時候，應該執行該方法，關閉和GooglePlay的連接
     */
    fun endConnect() {
        // Before createClient the safe call does nothing. The client object stays in billingClient
        // after the connection is ended.
        billingClient?.endConnection()
    }

    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(context)
        // Any status other than SUCCESS counts as unavailable, including statuses the user could
        // resolve by updating Play services.
        return status == ConnectionResult.SUCCESS
    }
}
