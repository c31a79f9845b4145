/*
 * Wraps the mark-as-read result. On code 200, it may zero the cached unread count and then
 * forwards the response. Otherwise it shows the server message as a toast and skips callback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 *  将消息设置为已读 回调
 */
class UpdateMsgLogCallback(private val isAll: Boolean?,
                           private val callback: (BaseResponse<*>) -> Unit)  : (BaseResponse<*>) -> Unit {

    override fun invoke(it: BaseResponse<*>) {
        if (it.code == 200) {
            // Only isAll exactly true clears the count; null or false leave it unchanged.
            if (isAll == true) LifeCache.msgList?.data?.unreadingCount = 0 // 所有消息已读，未读数清零
            callback.invoke((it))
        } else {
            FFApplication.showToast(it.message)
        }
    }
}
