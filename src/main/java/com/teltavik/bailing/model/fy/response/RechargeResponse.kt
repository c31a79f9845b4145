package com.teltavik.bailing.model.fy.response

/**
 * Takes data through the constructor, overriding BaseResponse's property; it may be null.
 */
class RechargeResponse(
    override var data: Recharge?
) : BaseResponse<Recharge>()
