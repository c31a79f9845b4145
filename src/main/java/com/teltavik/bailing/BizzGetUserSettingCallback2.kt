/*
 * Handles a user-setting result with no tourist or login handling. When isForcedRefresh is false,
 * onSuccess caches the raw response in Bizz.fetchCache under key and stamps Bizz.fetchTimer. It
 * then passes a 200 response, or a non-BaseResponse value cast to UserSettingResponse, to
 * callback. Every other code returns silently, and onFail only returns false.
 */
package com.teltavik.bailing

import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.data.setting.UserSettingResponse

/**
 * getUserSetting接口方法的回调实现
 */
class BizzGetUserSettingCallback2(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val callback: (Any?) -> Unit
) : FFNetWorkCallBack<Any?>() {
    /**
     * The cache is written only when isForcedRefresh is exactly false, and before the code check,
     * so non-200 responses are cached too.
     */
    override fun onSuccess(response: Any?) {
        // 保存请求的时间戳
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            (Bizz.fetchCache as MutableMap<String, Any?>)[key] = response
        }

        val userSettingResponse = if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val userSettingResponse = response as UserSettingResponse
                    userSettingResponse
                }
                else -> {
                    return // 其他异常code，不处理
                }
            }
        } else {
            // A null response passes the nullable cast and reaches callback as null.
            val userSettingResponse = response as UserSettingResponse?
            userSettingResponse
        }

        callback(userSettingResponse)
    }

    override fun onFail(response: Any?): Boolean {
        val mResponse = response as UserSettingResponse?
        return false
    }
}
