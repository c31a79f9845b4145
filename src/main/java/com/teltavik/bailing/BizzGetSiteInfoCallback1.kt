/*
 * Handles the result of a site-info request and routes it to successCallback or failCallback. When
 * isForcedRefresh is false, onSuccess first stores the raw response in Bizz.fetchCache under key
 * and stamps Bizz.fetchTimer. Next, a tourist-mode check scans the serialized JSON for code 311;
 * on a match it triggers LoginUtils.isLogin and stops. It then branches on the response code: 200,
 * or any value that is not a BaseResponse, is cast to SiteInfoResponse, logged and passed to
 * successCallback, while other codes go to failCallback. onFail wraps any failure into a
 * SiteInfoResponse with code 500.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.SiteInfoResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

/**
 * getSiteInfo接口方法的回调实现
 */
class BizzGetSiteInfoCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val successCallback: (Any?) -> Unit,
    private val failCallback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    
    /**
     * Caching runs before any code check, so a 311 or error response is still stored under key
     * when isForcedRefresh is false. A null or true value skips the cache.
     */
    override fun onSuccess(response: Any?) {
        // 保存请求的时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            (Bizz.fetchCache as MutableMap<String, Any?>)[key] = response
        }

        // 检查是否为游客模式下的code:311（直接在onSuccess中检查响应内容）
        if (!isAllowTourist) {
            // The scan works on serialized text, so it matches "code":311 anywhere in the
            // response, including nested objects, as long as the text has no space after the
            // colon.
            val responseText = JSON.toJSONString(response)
            if (responseText.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                // No callback fires on this path, so the caller receives no result for this
                // request.
                return
            }
        }

        // isSupportVip holds the whole SiteInfoResponse, not a boolean, and that object is what
        // successCallback receives.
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
                // Reached when the text scan above did not return, for example when isAllowTourist
                // is true. Again neither callback fires.
                311 -> {
                    // 游客模式无权限，检查登录状态
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                else -> {
                    // Other codes go to failCallback.
                    failCallback(response)
                    return
                }
            }
        } else {
            // Precondition: response must be a non-null SiteInfoResponse here, since the
            // non-nullable cast throws otherwise.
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
     * Always returns false after reporting. Example: a null response gives code 500 with the
     * fallback message 请求失败. A SiteInfoResponse that carries a message keeps that message but
     * still gets code 500.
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
