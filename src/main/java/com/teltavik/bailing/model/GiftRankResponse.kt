package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of listBookGiftRank: the top senders of gifts to a book and the user's own place.
 */
class GiftRankResponse : BaseResponse<GiftRankResponse.DataBean>() {
    class DataBean {
        var ranks: List<RanksBean> = ArrayList()
        var distanceAmount: Int = 0
        var userRank: Int = 0

        class RanksBean {
            var username: String? = null
            var userImg: String = ""
            var amount: Int = 0
            var rank: Int = 0
        }
    }
}
