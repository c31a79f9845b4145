/*
 * Immutable price entry holding a product id, payment amount and count, and it can be written with
 * Java serialization.
 */
package com.teltavik.bailing.model.fy.response

import java.io.Serializable

data class FetchSvcPriceItem(
    val productId: String,
    val paymentAmount: Int,
    val count: Int
) : Serializable
