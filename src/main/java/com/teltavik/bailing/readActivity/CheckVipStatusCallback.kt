/*
 * Updates the cached VIP and tourist state from a user-profile response; both branches end with
 * touristMode false, the opposite of the failure callback.
 */
package com.teltavik.bailing.readActivity

import android.util.Log
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.model.UserProfileRequest

/**
 * 检查VIP状态成功回调函数
 */
internal object CheckVipStatusCallback : (UserProfileRequest) -> Unit {
    override fun invoke(response: UserProfileRequest) {
        Log.d("ReadActivity", "getUserProfile接口响应: code=${response.code}")
        
        // 更新VIP状态
        response.data?.vipInfo?.let { vipInfo ->
            val isVip = vipInfo.isIsVip
            Log.d("ReadActivity", "VIP状态检查: isIsVip=${vipInfo.isIsVip}, isVip=$isVip")
            LifeCache.vip = isVip
            // 保存用户信息到缓存
            LifeCache.setUserProfile(response)
            LifeCache.touristMode = false
        } ?: run {
            // 如果VIP信息为空，设置为非VIP用户
            Log.d("ReadActivity", "VIP信息为空")
            LifeCache.vip = false
            LifeCache.touristMode = false
        }
    }
}
