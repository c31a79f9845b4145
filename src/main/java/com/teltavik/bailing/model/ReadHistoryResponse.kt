package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * The history list arrives through the constructor and may be null.
 */
class ReadHistoryResponse(data: List<ReadHistoryDataBean>?) : BaseResponse<List<ReadHistoryDataBean>>() {
    init {
        setData(data)
    }
}
