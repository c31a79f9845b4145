/*
 * Types BaseResponse to a list of OrderItem and only adds a toString that prints the data.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

class OrdersResponse : BaseResponse<List<OrderItem>>() {
    override fun toString(): String {
        return "OrdersResponse(data=$data)"
    }
}
