package com.teltavik.bailing.model.fy.response

/**
 * 充值接口
 */
data class Recharge(
    var formStr: String? = null,
    var orderId: String? = null,
    var orderStr: String? = null,
    var payment: Payment? = null
)
