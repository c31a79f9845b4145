/*
 * Handles a reply typed as RechargeResponse. When isForcedRefresh is exactly false, it first
 * records the current time in Bizz.fetchTimer and the raw reply in Bizz.fetchCache under key. It
 * then turns a non-200 status into a toast and passes only a 200 reply to callback. A failure
 * shows the reply's message, or a fixed fallback text when the reply or its message is null.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse

/**
 * 创建充值订单回调
 *
 * EN: Callback for creating FetchSvc order.
 */
class CreateFetchSvcOrderCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (response: RechargeResponse) -> Unit,
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // A null isForcedRefresh skips this block just as true does. The reply is stored before
        // any status check, so non-200 replies are stored too.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, response)
        }

        val rechargeResponse = if (response is BaseResponse<*>) {
            // A BaseResponse with any code other than 200 shows its message and returns here
            // without the callback.
            if (response.code != 200) {
                FFApplication.showToast(response.message)
                return
            }
            response as RechargeResponse
        } else {
            response as RechargeResponse
        }

        println("DEBUG: createFetchSvcOrder - 响应成功: ${rechargeResponse.code}")
        println("DEBUG: createFetchSvcOrder - 响应数据: ${rechargeResponse.data}")

        // 检查响应状态
        if (rechargeResponse.code != 200) {
            FFApplication.showToast(rechargeResponse.message)
            return
        }

        callback(rechargeResponse)
    }

    override fun onFail(response: Any?): Boolean {
        val errorResponse = response as RechargeResponse?
        println("DEBUG: createFetchSvcOrder - 响应失败: $errorResponse")
        val errorMsg = errorResponse?.message ?: "创建订单失败"
        FFApplication.showToast(errorMsg)
        return false
    }
}
