/*
 * Handles the service-price fetch result. On success it may record the response and the fetch time
 * in Bizz's shared cache maps under key. It then sends a code-200 response to callback and a
 * BaseResponse with any other code to failCallback. On network failure it wraps what came back
 * into a new FetchSvcPriceResponse with code 500 and passes that to failCallback, so callers
 * handle one failure shape.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.FetchSvcPriceResponse

// 服务价格获取回调
class FetchSvcPriceCallback(private val isForcedRefresh: Boolean?, val key: String, val callback: ((response: Any?) -> Unit), val failCallback: ((response: Any?) -> Unit) ) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // Only an explicit false caches; a null or true isForcedRefresh leaves fetchTimer and
        // fetchCache untouched.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache[key] = response
        }
        if (response is BaseResponse<*>) {
            if (200 == response.code) {
                val fetchSvcPriceResponse = response as FetchSvcPriceResponse
                println("DEBUG: getFetchSvcPrice - 响应成功: ${fetchSvcPriceResponse.code}")
                println("DEBUG: getFetchSvcPrice - 响应数据: ${fetchSvcPriceResponse.data}")
                callback(fetchSvcPriceResponse)
            } else {
                // A non-200 BaseResponse is passed to failCallback.
                failCallback(response)
           }
        } else {
            // A response that is not a BaseResponse skips the code check and is cast straight to
            // FetchSvcPriceResponse for callback.
            val fetchSvcPriceResponse = response as FetchSvcPriceResponse
            println("DEBUG: getFetchSvcPrice - 响应成功: ${fetchSvcPriceResponse.code}")
            println("DEBUG: getFetchSvcPrice - 响应数据: ${fetchSvcPriceResponse.data}")
            callback(fetchSvcPriceResponse)
        }
    }
    override fun onFail(response: Any?): Boolean {
        // 打印错误日志 - 这是真正获取失败的情况
        val fetchSvcPriceResponse = response as FetchSvcPriceResponse?
        println("DEBUG: getFetchSvcPrice - 响应失败: $fetchSvcPriceResponse")
        
        // 调用失败回调，传递错误信息
        val errorResponse = FetchSvcPriceResponse().apply {
            code = 500
            // The message holds the failed response's string form; for a null response Kotlin's
            // toString gives the text null.
            message = fetchSvcPriceResponse.toString()
            data = null
        }
        failCallback(errorResponse)
        return false
    }
}
