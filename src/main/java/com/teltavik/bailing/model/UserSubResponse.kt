package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of listUserChapterSubscribe: the chapters bought in a book.
 */
class UserSubResponse : BaseResponse<List<UserSubResponse.DataBean>>() {
    class DataBean {
        var chapterName: String? = null
        var amount: Int = 0
        var time: String? = null
    }
}
