/*
 * Defines the callbacks GPayManager and GPayHelper use to report billing events. onPaySuccess and
 * onPayFailed have empty default bodies, so implementers must supply only the other four.
 */
package com.teltavik.bailing.google.pay

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

interface GPayListener {

    fun onPaySuccess(purchase: Purchase?) {}
    fun onPayFailed() {}
    fun onConsumeSus(purchases: Purchase?)
    fun onPurchasesResponse(billingResult: BillingResult, purchaseList: List<Purchase>)
    fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>)
    fun onQuerySkuDetails(cpOrder: String?, productId: String)
}
