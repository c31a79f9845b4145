package com.teltavik.bailing.model

import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * Reply of login: the access token, its head ("Bearer ") to put before it, the refresh token and
 * the lifetime in seconds.
 */
class LoginResponse : BaseResponse<LoginResponse.DataBean>() {
    class DataBean {
        var token: String? = null
        var tokenHead: String? = null
        var refreshToken: String? = null
        var expiresIn: Int = 0

        /** One tab of the book-center page. */
        class BookCenterTabBean {
            var tabId: String? = null
            var name: String? = null
        }
    }
}
