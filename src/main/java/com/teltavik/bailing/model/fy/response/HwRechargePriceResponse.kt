package com.teltavik.bailing.model.fy.response

/**
 * Overriding data requires BaseResponse to declare it open; the list may be null.
 */
class HwRechargePriceResponse(
    override var data: List<HwRechargePrice>?
) : BaseResponse<List<HwRechargePrice>>()
