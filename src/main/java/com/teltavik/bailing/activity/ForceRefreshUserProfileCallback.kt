/*
 * Completion handler for a forced user-profile refresh. It first removes the pending timeout
 * runnable from the Handler so the timeout cannot also fire, then logs the profile, nickname and
 * VIP info read from LifeCache.userProfile rather than from its argument, and finally passes true
 * to the callback.
 */
package com.teltavik.bailing.activity

import android.os.Handler
import android.util.Log
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.model.UserProfileRequest

internal class ForceRefreshUserProfileCallback(
    private val timeoutHandler: Handler,
    private val timeoutRunnable: Runnable,
    private val callback: (Boolean) -> Unit
) : (UserProfileRequest) -> Unit {
    override fun invoke(profile: UserProfileRequest) {
        timeoutHandler.removeCallbacks(timeoutRunnable)
        Log.d("FileScanActivity", "强制刷新用户信息完成")
        Log.d("FileScanActivity", "刷新后的用户信息: ${LifeCache.userProfile}")
        val nickname = LifeCache.userProfile?.data?.nickname
        Log.d("FileScanActivity", "刷新后的昵称: $nickname")
        val vipInfo = LifeCache.userProfile?.data?.vipInfo
        Log.d("FileScanActivity", "刷新后的VIP状态: $vipInfo")
        callback(true)
    }
}
