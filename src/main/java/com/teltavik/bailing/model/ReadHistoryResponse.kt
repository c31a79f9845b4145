package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * The history list arrives through the constructor, overriding the base data, and may be null.
 */
class ReadHistoryResponse(
    override var data: List<ReadHistoryDataBean>?
) : BaseResponse<List<ReadHistoryDataBean>>()
