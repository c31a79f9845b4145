/*
 * Processes a login response. It caches the raw response unless forced, sends a 311 code to
 * LoginUtils.isLogin, and on code 200 saves the token set in PreUtils before handing the
 * LoginResponse to callback. onFiled receives transport failures, while failed receives null when
 * a 200-level response carries a non-200 LoginResponse code. Caching happens first, so a response
 * that later stops at the 311 or error path is still stored in Bizz.fetchCache.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.fragment.CollectFragment
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.framework.utils.PreUtils
import com.teltavik.bailing.model.LoginResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class LoginCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val onFiled: ((response: Any?) -> Unit),
    private val callback: ((data: LoginResponse) -> Unit),
    private val failed: ((response: Any?) -> Unit)
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // The entry is removed before put, so the stored value is the latest response, and
            // fetchTimer records when it arrived.
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, response)
        }

        // 检测311错误码 - 游客模式容错处理
        if (!isAllowTourist) {
            val jsonStr = JSON.toJSONString(response)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        var result: LoginResponse
        when (response) {
            is BaseResponse<*> -> {
                when (response.code) {
                    200 -> {
                        result = response as LoginResponse
                        if (result.code == 200) {
                            // The tourist flag counts as true when unset, so a first login clears
                            // the fetch cache and the bookcase cache before the new token is
                            // stored.
                            if (PreUtils.getBoolean("tourist", true)) {
                                LifeCache.clearFetchCache()
                                CollectFragment.userBookcaseCache.clear()
                            }
                            PreUtils.setString("token", result.data.token)
                            // Authorization is the concatenation tokenHead + token, so a tokenHead
                            // of "Bearer " and a token of "abc" store "Bearer abc".
                            PreUtils.setString(
                                "Authorization",
                                result.data.tokenHead + result.data.token
                            )
                            PreUtils.setString("RefreshToken", result.data.refreshToken)
                            PreUtils.setString("ACCESS_TOKEN", result.data.refreshToken)
                            // The counter starts from 0 when unset, so the first successful login
                            // stores 1.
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
                    // 检测311错误码 - 游客模式容错处理
                    311 -> {
                        Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                        LoginUtils.isLogin(FFApplication.app)
                        return
                    }
                    else -> {

                        // Other codes return silently: neither callback nor failed runs.
                        return
                    }
                }
            }
            else -> {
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
                    FFApplication.showToast(result.message)
                    failed.invoke(null)
                    return
                }
            }
        }
        callback(result)
    }

    /**
     * Network-level failures go only to onFiled with the raw response; failed and callback are not
     * invoked.
     */
    override fun onFail(response: Any?): Boolean {
        onFiled(response)
        return false
    }
}
