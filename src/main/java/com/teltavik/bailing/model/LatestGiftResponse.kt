package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of listBookLatestGift: the latest gifts sent to a book.
 */
class LatestGiftResponse : BaseResponse<List<LatestGiftResponse.DataBean>>() {
    class DataBean {
        var username: String? = null
        var userImg: String? = null
        var giftName: String? = null
        var num: Int = 0
    }
}
