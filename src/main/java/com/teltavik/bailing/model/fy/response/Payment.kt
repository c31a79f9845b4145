/*
 * Mutable payment record in which every field is nullable and defaults to null; updateTime is
 * typed Any, so it can hold a value of any type.
 */
package com.teltavik.bailing.model.fy.response

data class Payment(
    var createTime: String? = null,
    var ecToken: String? = null,
    var links: List<String>? = null,
    var payerId: String? = null,
    var paymentId: String? = null,
    var state: String? = null,
    var updateTime: Any? = null,
    var orderId: String? =null
)
