package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of listLoginRecord: the devices that logged in to the account.
 */
class LoginRecordResponse : BaseResponse<List<LoginRecordResponse.DataBean>>() {
    class DataBean {
        var deviceName: String? = null
        var ip: String? = null
        var createTime: String? = null
    }
}
