/*
 * Handles the remaining-days request: it caches the raw response by key unless refresh was forced,
 * silently drops a non-200 BaseResponse, logs the result, stores non-null data in
 * LifeCache.remainDays and passes it to success. A response without data still calls success with
 * null, and onFail calls failure with null, so callers must handle null in both lambdas and get no
 * call at all for a dropped non-200 response.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.TTSSvcRemainingDays
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RemainDaysResponse

class BizzRemainDaysCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val success: (TTSSvcRemainingDays?) -> Unit,
    private val failure: (TTSSvcRemainingDays?) -> Unit,
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(responseAny: Any?) {
        // Only isForcedRefresh == false records the fetch time and response; null counts like a
        // forced refresh.
        if(isForcedRefresh == false) {
            Bizz.fetchTimer.put(key, System.currentTimeMillis())
            Bizz.fetchCache.put(key, responseAny)
        }
        val response = if (responseAny is BaseResponse<*>) {
            if (responseAny.code != 200) {
                return
            }
            responseAny as RemainDaysResponse
        } else {
            responseAny as RemainDaysResponse
        }
        println("DEBUG: remainDays接口 - 响应code: ${response.code}")
        println("DEBUG: remainDays接口 - 响应message: ${response.message}")
        println("DEBUG: remainDays接口 - 原始响应数据: $response")
        
        response.data?.let { data ->
            println("DEBUG: remainDays接口 - 解析后的数据:")
            println("  - expiredAt: ${data.expiredAt}")
            println("  - expiredAtStr: ${data.expiredAtStr}")
            // LifeCache is updated before success runs, so the callback already sees the new value
            // there.
            LifeCache.remainDays = data
            success.invoke(data)
        } ?: run {
            println("DEBUG: remainDays接口 - 响应数据为空")
            success.invoke(null)
        }
    }

    override fun onFail(responseAny: Any?): Boolean {
        val response = responseAny as RemainDaysResponse?
        println("DEBUG: remainDays接口 - 请求失败: ${response}")
        failure(null)
        return false
    }
}
