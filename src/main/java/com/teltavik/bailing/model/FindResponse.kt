package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Takes data through the constructor and stores it in BaseResponse.
 */
class FindResponse(data: FindBean?) : BaseResponse<FindBean>() {
    init {
        setData(data)
    }
}
