package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of vipRights: the rights a VIP has, as text.
 */
class VipRightsResponse : BaseResponse<List<String>>()
