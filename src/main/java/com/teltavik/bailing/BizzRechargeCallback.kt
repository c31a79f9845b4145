/*
 * Adapts a network callback for recharge requests: on success it caches the raw response under key
 * unless a forced refresh was asked for, then passes the result to callback only when its code is
 * 200. On failure it shows a toast and hands failCallback a new RechargeResponse with code 500 and
 * the same message.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse

/**
 * 充值回调包装器
 */
class BizzRechargeCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (RechargeResponse) -> Unit,
    private val failCallback: (RechargeResponse?) -> Unit,
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(responseAny: Any?) {
        // Only an explicit false caches; true or null skips writing the fetch time and response.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, responseAny)
        }

        val response = if (responseAny is BaseResponse<*>) {
            // A non-200 BaseResponse returns here with no toast and no callback, so the toast
            // below is reached only by a result that is not a BaseResponse.
            if (responseAny.code != 200) {
                return
            }
            responseAny as RechargeResponse
        } else {
            responseAny as RechargeResponse
        }
        if (response.code != 200) {
            FFApplication.showToast(response.message)
            return
        }
        callback(response)
    }

    override fun onFail(responseAny: Any?): Boolean {
        val response = responseAny as RechargeResponse?
        FFApplication.showToast("网络连接失败，请检查网络后重试")
        
        // 创建失败响应并调用失败回调
        val failResponse = RechargeResponse(null).apply {
            code = 500
            message = "网络连接失败，请检查网络后重试"
        }
        failCallback(failResponse)
        
        return false
    }
}
