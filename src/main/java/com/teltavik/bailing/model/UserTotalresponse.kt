package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getUserAccountTotalData: money saved and spent, books and time read. MyFragment also
 * keeps one entry a card with its label (type) and its VIP line (isMonth, time).
 */
class UserTotalresponse : BaseResponse<UserTotalresponse.DataBean>() {
    class DataBean {
        var saveAmount: Any? = null
        var consumerAmount: Any? = null
        var readingBookCount: Any? = null
        var readingTime: Any? = null
        var type: String? = null
        var isMonth = false
        var time: String? = null
    }
}
