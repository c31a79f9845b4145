package com.teltavik.bailing.model.bean

/**
 * Describe:用户资料请求
 */
data class UserProfileRequest(
        var background: String? = null,
        var backgroundBox: String? = null,
        var nickname: String? = null,
        var profileImgUrl: String? = null,
        var theme: String? = null,
)
