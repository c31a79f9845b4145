package com.teltavik.bailing.model.fy.response

/**
 * Takes data through the constructor and stores it in BaseResponse; it may be null.
 */
class RechargeResponse(data: Recharge?) : BaseResponse<Recharge>() {
    init {
        setData(data)
    }
}
