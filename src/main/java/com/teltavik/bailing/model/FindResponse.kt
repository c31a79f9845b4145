package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Declares data as a constructor parameter, overriding the one in BaseResponse.
 */
class FindResponse(
    override var data: FindBean?
) : BaseResponse<FindBean>()
