package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of listWordFile: the fonts that can be downloaded.
 */
class ListWordResponse : BaseResponse<List<ListWordResponse.DataBean>>() {
    class DataBean {
        var url: String = ""
        var name: String? = null
    }
}
