package com.teltavik.bailing.readActivity.bean

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getChapter: the text of each chapter asked for.
 */
class JchapterBean : BaseResponse<List<JchapterBean.DataBean>>() {
    class DataBean {
        var chapterId: String? = null
        var chapterName: String? = null
        var content: String? = null
    }
}
