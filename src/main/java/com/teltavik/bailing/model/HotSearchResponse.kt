package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of hotSearch: the search words most asked for.
 */
class HotSearchResponse : BaseResponse<List<String>>()
