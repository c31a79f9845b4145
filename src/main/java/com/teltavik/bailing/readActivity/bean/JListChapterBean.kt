/*
 * Chapter list response with a status code, a message and a list of entries. Each nested DataBean
 * holds one chapter's ids, name, price, VIP and access flags, size and publish time.
 */
package com.teltavik.bailing.readActivity.bean

class JListChapterBean {
    var code: Int = 0
    var message: String? = null
    var data: List<DataBean>? = null

    class DataBean {
        var chapterId: String? = null
        var novelId: String? = null
        var chapterType: String? = null
        var juan: String? = null
        var chapterName: String? = null
        var chapterIntro: String? = null
        var price: Int = 0
        var sayBody: Any? = null
        var isIsVip: Boolean = false
        var hasAuthReason: Any? = null
        var isHasAuth: Boolean = false
        var feedbackYn: Boolean = false
        var chapterSize: String? = null
        var chapterPublishTime: String? = null
        var content: Any? = null
        var userPrice: Int = 0
    }
}
