package com.teltavik.bailing.model.fy.response

/**
 * Takes the list through the constructor; it may be null.
 */
class HwRechargePriceResponse(data: List<HwRechargePrice>?) : BaseResponse<List<HwRechargePrice>>() {
    init {
        setData(data)
    }
}
