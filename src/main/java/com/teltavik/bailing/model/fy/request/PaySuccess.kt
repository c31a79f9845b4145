package com.teltavik.bailing.model.fy.request

/**
 * 充值接口
 */
data class PaySuccess(
    var orderId: String? = null,
    var payerId: String? = null,
    var paymentId: String? = null,
    var paymentType: String? = null,
    var proxyYn: Boolean? = null,
    var purchaseToken: String? = null,
    var receipt: String? = null,
    var sandboxYn: Boolean? = null,
    var paymentMode: String? = null
)
