/*
 * Mutable price entry whose amount, payment amount and product id all default to null.
 */
package com.teltavik.bailing.model.fy.response

data class HwRechargePrice(
    var amount: Int? = null,
    var paymentAmount: Int? = null,
    var productId: String? = null
)
