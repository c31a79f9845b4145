/*
 * Runs the in-app purchase steps through the shared BillingClient held by the GPayManager
 * singleton. querySkuDetailsAsync looks up one INAPP product and, when the lookup succeeds, opens
 * the purchase screen for it through launchBillingFlow. consumePurchase consumes a purchased item
 * and reports the outcome to a GPayListener. queryPurchases hands the list of owned INAPP
 * purchases to that listener. Every method reads the manager's billingClient with !!, so
 * GPayManager.createClient must have run first.
 */
package com.teltavik.bailing.google.pay

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.teltavik.bailing.framework.utils.FFLogUtil

class GPayHelper {

    /**
     * @param context
     * @param productId 要購買的商品 id
     */
    fun querySkuDetailsAsync(
        context: Context,
        cpOrder: String?,
        productId: String
    ) {

        //查詢商品詳情
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        // The list holds exactly one product, so the callback can only return details for this
        // productId.
        queryProductDetailsParams.setProductList(
            ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        )
        GPayManager.getInstance()!!.billingClient!!.queryProductDetailsAsync(
            queryProductDetailsParams.build()
        ) { billingResult: BillingResult, list: List<ProductDetails>? ->
            // Process the result.
            FFLogUtil.i("GPay", "querySkuDetailsAsync ----------- ->>>>>   " + billingResult.responseCode)
            // If the list is null or the code is not OK, the flow ends after the log line above,
            // and no listener is told.
            if (list != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (skuDetails in list) {
                    // The purchase screen opens once for each returned entry whose id equals
                    // productId.
                    if (productId == skuDetails.productId) {
                        launchBillingFlow(context, cpOrder, skuDetails)
                    }
                }
            }
        }
    }

    /** 購買商品  支付流程  */
    private fun launchBillingFlow(
        context: Context,
        cpOrder: String?,
        skuDetails: ProductDetails
    ) {
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)  //請求購買的商品
                        .build()
                )
            )
            .setObfuscatedAccountId(cpOrder!!)
            .build()        //啟動購買介面
        // Only the immediate response code is logged here. The purchase outcome arrives later
        // through the listener set in GPayManager.createClient.
        val responseCode = GPayManager.getInstance()!!.billingClient!!
            .launchBillingFlow((context as Activity), flowParams).responseCode
        FFLogUtil.i("GPay", "launchBillingFlow ----------- ->>>>>  $responseCode")
    }

    /** 補單（補發貨）  */
    fun consumePurchase(gListener: GPayListener, purchase: Purchase?) {
        // Null purchases and purchases in any state other than PURCHASED are ignored, and the
        // listener gets no call for them.
        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val sku = purchase.skus
            val orderId = purchase.orderId
            val token = purchase.purchaseToken
            FFLogUtil.i(
                "GPay",
                "consumePurchase: 消費商品：商品id：" + sku + "商品OrderId：" + orderId + "token:" + token
            )
            // Consumption is identified only by the purchase token. The sku, order id and token
            // read above are used only for logging.
            val params: ConsumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            GPayManager.getInstance()!!.billingClient!!.consumeAsync(
                params
            ) { billingResult: BillingResult, _: String? ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Success or failure depends only on the consume response code. The token
                    // passed back to the callback is discarded.
                    FFLogUtil.i("GPay", "支付成功: $purchase")
                    gListener.onPaySuccess(purchase)
                } else {
                    FFLogUtil.i("GPay", "支付失敗！ ")
                    gListener.onPayFailed()
                }
            }
        }
    }

    /**查詢付款*/
    fun queryPurchases(gListener: GPayListener) {
        FFLogUtil.i("GPay", "queryPurchases ------ >>>>> ")
        // The listener receives the result code and the purchase list unfiltered, including non-OK
        // codes, so checking them is left to it.
        GPayManager.getInstance()!!.billingClient!!.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult: BillingResult, purchaseList: List<Purchase> ->
            gListener.onPurchasesResponse(
                billingResult,
                purchaseList
            )
        }
    }
}
