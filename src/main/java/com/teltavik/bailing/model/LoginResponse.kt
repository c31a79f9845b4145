package com.teltavik.bailing.model

/**
 * Reply of login: the access token, its head ("Bearer ") to put before it, the refresh token and
 * the lifetime in seconds. It carries the envelope's fields itself rather than extending
 * BaseResponse: LoginCallback shows the message of a refused login for such replies.
 */
class LoginResponse {
    var code: Int = 0
    var message: String? = null
    var data: DataBean = DataBean()

    class DataBean {
        var token: String? = null
        var tokenHead: String? = null
        var refreshToken: String? = null
        var expiresIn: Int = 0

        /** One tab of the book-center page. */
        class BookCenterTabBean {
            var tabId: String? = null
            var name: String? = null
            var tabType: String? = null
            var url: String = ""
        }
    }
}
