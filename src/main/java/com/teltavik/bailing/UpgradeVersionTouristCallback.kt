/*
 * Guest-aware upgrade check handler. When isForcedRefresh is exactly false, it first refreshes the
 * Bizz timer and cache entry for key. If guests are not allowed, it serializes the response; on
 * finding "code":311, it calls LoginUtils.isLogin and stops. Otherwise code 200 reaches callback,
 * code 311 only triggers the login check, and any other code is dropped.
 */
package com.teltavik.bailing

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.UpgradeVersionResponse

/**
 * 应用版本升级接口
 * 不允许游客访问时，检测到code:311则拦截登录
 */
class UpgradeVersionTouristCallback(private val isForcedRefresh: Boolean?,
                                    private val key: String,
                                    private val isAllowTourist: Boolean,
                                    private val url: String,
                                    private val callback: (UpgradeVersionResponse) -> Unit)
    : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            // Removing before putting leaves just the newest response under key.
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // 检测code:311字段，拦截登录
        if (!isAllowTourist) {
            val jsonString = JSON.toJSONString(response)
            // This is a substring match over the whole serialized object, so a 311 code in a
            // nested field also counts.
            if (jsonString.contains("\"code\":311")) {
                android.util.Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                com.teltavik.bailing.my.LoginUtils.isLogin(com.teltavik.bailing.framework.base.FFApplication.app.applicationContext)
                return
            }
        }

        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val upgradeResponse = response as UpgradeVersionResponse
                    if (upgradeResponse.code != 200) return
                    callback.invoke(upgradeResponse)
                }
                // When isAllowTourist is true, a 311 response is not forwarded; the login check
                // runs instead.
                311 -> {
                    android.util.Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    com.teltavik.bailing.my.LoginUtils.isLogin(FFApplication.app)
                }
                else -> return
            }
        } else {
            // A value that is not a BaseResponse must still cast to UpgradeVersionResponse and
            // carry code 200 to reach callback.
            val upgradeResponse = response as UpgradeVersionResponse
            if (upgradeResponse.code != 200) return
            callback.invoke((upgradeResponse))
        }
    }

    override fun onFail(response: Any?): Boolean {
        (response as UpgradeVersionResponse?)
        return false
    }
}
