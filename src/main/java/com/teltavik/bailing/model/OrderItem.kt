/*
 * Immutable record of one order; every field is required, and creation time is kept both as a Long
 * and as a string.
 */
package com.teltavik.bailing.model

data class OrderItem(
    val id: String,
    val productId: String,
    val productName: String,
    val subVipDays: Int,
    val subVipMinutes: Int,
    val startDate: String,
    val endDate: String,
    val paymentAmount: Int,
    val createTime: Long,
    val createTimeStr: String
)
