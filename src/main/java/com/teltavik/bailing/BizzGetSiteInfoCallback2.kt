/*
 * Handles a site-info result without any tourist or login handling. When isForcedRefresh is false,
 * onSuccess caches the raw response in Bizz.fetchCache under key and stamps Bizz.fetchTimer. A 200
 * response, or a value that is not a BaseResponse, is then cast to SiteInfoResponse, logged and
 * passed to successCallback, while every other code goes to failCallback. onFail converts any
 * failure into a SiteInfoResponse with code 500 and passes it to failCallback.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.SiteInfoResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * getSiteInfo接口方法的回调实现
 */
class BizzGetSiteInfoCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val successCallback: (Any?) -> Unit,
    private val failCallback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    /**
     * There is no tourist check here, so a 311 falls into the else branch: no login check runs and
     * the fail callback fires. Only false, not null, writes the cache.
     */
    override fun onSuccess(response: Any?) {
        // 保存请求的时间戳
        if (isForcedRefresh == false) {
            // The put overwrites any earlier entry for key, and the timestamp records when that
            // entry was written. Both writes happen before the code is inspected.
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            (Bizz.fetchCache as MutableMap<String, Any?>)[key] = response
        }

        // isSupportVip holds the full SiteInfoResponse, and successCallback receives that object.
        val isSupportVip = if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val response = response as SiteInfoResponse
                    println("DEBUG: getSiteInfo - 响应成功: ${response.code}")
                    println("DEBUG: getSiteInfo - 响应消息: ${response.message}")
                    val supportedCount = response.data?.supported?.size ?: 0
                    println("DEBUG: getSiteInfo - 已支持网站数量: $supportedCount")
                    val unsupportedCount = response.data?.unsupported?.size ?: 0
                    println("DEBUG: getSiteInfo - 待支持网站数量: $unsupportedCount")
                    response
                }
                else -> {
                    // Any non-200 code ends here with the response already cached and the
                    // fail callback invoked.
                    failCallback(response)
                    return
                }
            }
        } else {
            // Precondition: a non-BaseResponse value must be a non-null SiteInfoResponse, because
            // the cast throws otherwise.
            val response = response as SiteInfoResponse
            println("DEBUG: getSiteInfo - 响应成功: ${response.code}")
            println("DEBUG: getSiteInfo - 响应消息: ${response.message}")
            val supportedCount = response.data?.supported?.size ?: 0
            println("DEBUG: getSiteInfo - 已支持网站数量: $supportedCount")
            val unsupportedCount = response.data?.unsupported?.size ?: 0
            println("DEBUG: getSiteInfo - 待支持网站数量: $unsupportedCount")
            response
        }

        successCallback(isSupportVip)
    }

    /**
     * Always returns false. Example: a null failure gives code 500 with the message 请求失败. A
     * SiteInfoResponse whose message is set keeps that text, with code 500.
     */
    override fun onFail(response: Any?): Boolean {
        println("DEBUG: getSiteInfo - 响应失败: $response")
        val errorResponse = SiteInfoResponse().apply {
            code = 500
            message = (response as SiteInfoResponse?)?.message ?: "请求失败"
        }
        failCallback(errorResponse)
        return false
    }
}
