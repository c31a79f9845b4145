/*
 * Receives the user profile returned after a subscription purchase succeeds.
 */
package com.teltavik.bailing.readActivity

import com.teltavik.bailing.model.UserProfileRequest

/**
 * 购买订阅成功回调函数
 */
internal object BuySubscribeCallback : (UserProfileRequest) -> Unit {
    override fun invoke(it: UserProfileRequest) {
    }
}
