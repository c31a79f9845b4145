package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of getBalance: tickets, fetches left and the paid time.
 */
class UserBalanceResponse : BaseResponse<UserBalanceResponse.DataBean>() {
    class DataBean {
        var balance: Int = 0
        var fetchCount: Int = 0
        var expiredAt: Long? = null
        var expiredAtStr: String? = null
        var rank: Int = 0
        var isHadUpgradeVip: Boolean = false
    }
}
