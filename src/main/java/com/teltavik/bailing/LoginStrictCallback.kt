/*
 * Handles a login response with no text scan for code 311. The raw response is cached unless the
 * request is a forced refresh. A 200 LoginResponse has its tokens saved to PreUtils before
 * callback runs. Every other code shows the server message as a toast and calls failed with null,
 * and onFiled only sees transport failures.
 */
package com.teltavik.bailing

import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.LoginResponse
import com.teltavik.bailing.model.fy.response.BaseResponse

/**
 * 严格版本的LoginCallback - 不带311容错机制
 */
class LoginStrictCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val onFiled: ((response: Any?) -> Unit),
    private val callback: ((data: LoginResponse) -> Unit),
    private val failed: ((response: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        // Only an explicit false caches; null is treated the same as a forced refresh.
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.put(key, response)
        }

        // 不检测311错误码

        var result: LoginResponse
        when (response) {
            is BaseResponse<*> -> {
                // Code 311 gets no special handling here. Like every other non-200 code, it
                // reports through failed(null) without invoking callback.
                when (response.code) {
                    200 -> {
                        result = response as LoginResponse
                        if (result.code == 200) {
                            // An unset tourist flag counts as true, so the fetch cache and the
                            // bookcase cache are cleared before the new tokens are written.
                            if (PreUtils.getBoolean("tourist", true)) {
                                LifeCache.clearFetchCache()
                                CollectFragment.userBookcaseCache.clear()
                            }
                            PreUtils.setString("token", result.data.token)
                            // Stored as tokenHead followed directly by token, with no separator
                            // added here.
                            PreUtils.setString(
                                "Authorization",
                                result.data.tokenHead + result.data.token
                            )
                            // Both RefreshToken and ACCESS_TOKEN receive refreshToken, not token.
                            PreUtils.setString("RefreshToken", result.data.refreshToken)
                            PreUtils.setString("ACCESS_TOKEN", result.data.refreshToken)
                            // The login count is read with a default of 0, so it reaches 1 after
                            // the first successful login.
                            PreUtils.setInt(
                                "LOGIN_LANUCH_TIMES",
                                PreUtils.getInt("LOGIN_LANUCH_TIMES", 0) + 1
                            )
                        } else {
                            FFApplication.showToast(result.message)
                            failed.invoke(null)
                            return
                        }
                    }
                    else -> {
                        // 其他错误码按登录失败处理
                        FFApplication.showToast(response.message)
                        failed.invoke(null)
                        return
                    }
                }
            }
            else -> {
                // A response that is not a BaseResponse is cast straight to LoginResponse, and its
                // own code decides success.
                result = response as LoginResponse
                if (result.code == 200) {
                    if (PreUtils.getBoolean("tourist", true)) {
                        LifeCache.clearFetchCache()
                        CollectFragment.userBookcaseCache.clear()
                    }
                    PreUtils.setString("token", result.data.token)
                    PreUtils.setString(
                        "Authorization",
                        result.data.tokenHead + result.data.token
                    )
                    PreUtils.setString("RefreshToken", result.data.refreshToken)
                    PreUtils.setString("ACCESS_TOKEN", result.data.refreshToken)
                    PreUtils.setInt(
                        "LOGIN_LANUCH_TIMES",
                        PreUtils.getInt("LOGIN_LANUCH_TIMES", 0) + 1
                    )
                } else {
                    // Failure here reports through the toast and failed(null); callback is
                    // skipped.
                    FFApplication.showToast(result.message)
                    failed.invoke(null)
                    return
                }
            }
        }
        callback(result)
    }

    /**
     * Transport failures reach only onFiled, which receives the raw response.
     */
    override fun onFail(response: Any?): Boolean {
        onFiled(response)
        return false
    }
}
