/*
 * Runs when the message-list request fails, logging the server message and falling back to tourist
 * mode without VIP.
 */
package com.teltavik.bailing.readActivity

import android.util.Log
import com.teltavik.bailing.LifeCache
import com.teltavik.bailing.my.data.msg.ListDataResponse

/**
 * 检查用户状态失败回调函数
 */
internal object CheckUserStatusFailureCallback : (ListDataResponse?) -> Unit {
    override fun invoke(response: ListDataResponse?) {
        // The safe call logs "null" rather than throwing when there is no response.
        Log.e("ReadActivity", "getMsgList接口请求失败: ${response?.message}")
        // 如果接口请求失败，使用默认值
        LifeCache.touristMode = true
        LifeCache.vip = false
    }
}
