package com.teltavik.bailing.readActivity.bean

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getChapter: the text of the chapters asked for.
 */
class JchapterBean : BaseResponse<List<JchapterBean.DataBean>>() {
    class DataBean {
        var chapterId: Int = 0
        var chapterName: String? = null
        var content: String? = null
    }
}
