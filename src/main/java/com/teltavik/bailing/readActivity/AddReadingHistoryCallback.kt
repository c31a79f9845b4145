/*
 * Runs after a reading-history add succeeds and ignores the response body, only storing true under
 * the RECENT_READ_UPDATE preference key.
 */
package com.teltavik.bailing.readActivity

import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 添加阅读历史成功回调函数
 */
internal object AddReadingHistoryCallback : (BaseResponse<*>) -> Unit {
    override fun invoke(response: BaseResponse<*>) {
        // 设置最近阅读更新标志
        PreUtils.setBoolean("RECENT_READ_UPDATE", true)
    }
}
