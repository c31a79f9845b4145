/*
 * Handles a user-setting result. When isForcedRefresh is false, onSuccess caches the raw response
 * under key in Bizz.fetchCache and stamps Bizz.fetchTimer. It returns early with a login check
 * when a tourist-restricted response contains code 311. Otherwise it passes a 200 response, or any
 * non-BaseResponse value cast to UserSettingResponse, to callback. Other codes and onFail end
 * without calling callback.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils
import com.teltavik.bailing.my.data.setting.UserSettingResponse

/**
 * getUserSetting接口方法的回调实现
 */
class BizzGetUserSettingCallback1(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    
    /**
     * The cache is written before any check, so 311 and error responses are stored too.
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
            // The scan matches "code":311 anywhere in the serialized response text.
            val responseText = JSON.toJSONString(response)
            if (responseText.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        val userSettingResponse = if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val userSettingResponse = response as UserSettingResponse
                    userSettingResponse
                }
                // Reached only when the text scan did not return, for example when isAllowTourist
                // is true. No callback fires.
                311 -> {
                    // 游客模式无权限，检查登录状态
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                else -> {
                    return // 其他异常code，不处理
                }
            }
        } else {
            // The nullable cast lets a null response through, so callback can receive null. A
            // non-null value of another type throws.
            val userSettingResponse = response as UserSettingResponse?
            userSettingResponse
        }

        callback(userSettingResponse)
    }

    /**
     * Returns false and never calls callback.
     */
    override fun onFail(response: Any?): Boolean {
        val mResponse = response as UserSettingResponse?
        return false
    }
}
