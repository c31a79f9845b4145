/*
 * Holds login inputs as optional mutable fields; each defaults to null except lanuchTimes, which
 * starts at 0, so fields that do not apply can stay unset.
 */
package com.teltavik.bailing.model

data class LoginRequest(
    var loginType: String? = null,
    var mobile: String? = null,
    var code: String? = null,
    var password: String? = null,
    var refreshToken: String? = null,
    var deviceId: String? = null,
    var deviceName: String? = null,
    var proxyYn: Boolean? = null,
    var accessToken: String? = null,
    var email: String? = null,
    var lanuchTimes: Int? = 0,
)
