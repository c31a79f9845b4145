package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of todayReadingTime: minutes read today.
 */
class VipDistanceResponse : BaseResponse<Int>()
