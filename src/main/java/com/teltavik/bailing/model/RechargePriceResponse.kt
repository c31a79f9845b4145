package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getRechargePrice: the VIP plans, their length in days and price in cents.
 */
class RechargePriceResponse : BaseResponse<List<RechargePriceResponse.DataBean>>() {
    class DataBean {
        var productId: String? = null
        var days: Int = 0
        var paymentAmount: Int = 0
        var orderStr: String? = null
    }
}
