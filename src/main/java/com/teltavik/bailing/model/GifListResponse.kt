package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of giftList: the gifts a reader can send, with their price in tickets.
 */
class GifListResponse : BaseResponse<List<GifListResponse.DataBean>>() {
    class DataBean {
        var giftId: String? = null
        var giftName: String? = null
        var num: Int = 0
        var price: Int = 0
        var isSelect: Boolean = false
    }
}
