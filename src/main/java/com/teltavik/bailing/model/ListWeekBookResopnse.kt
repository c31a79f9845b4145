/*
 * Typed reply whose data is a list of DataBean; every field of DataBean is nullable text that
 * starts as null.
 */
package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of listDateRankBook: one page of a ranking.
 */
class ListWeekBookResopnse : BaseResponse<List<ListWeekBookResopnse.DataBean>>() {
    class DataBean {
        var bookId: String? = null
        var name: String? = null
        var author: String? = null
        var bookIntro: String? = null
        var channlname: String? = null
        var coverImgUrl: String? = null
    }
}
