/*
 * Handles a recharge price reply like RechargePriceCallBack, with a login step for code 311. The
 * response is cached first. Then, when tourists are not allowed, a 311 anywhere in the serialized
 * response calls LoginUtils.isLogin and returns. Only a reply that is not a BaseResponse and lacks
 * code 200 reaches the toast at the end.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.RechargePriceResponse
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.my.LoginUtils

class RechargePriceTouristCallBack(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean, // 是否允许游客用户访问
    private val url: String, // API URL地址，用于日志输出
    private val callback: (RechargePriceResponse) -> Unit
) : FFNetWorkCallBack<Any?>() {
    override fun onSuccess(response: Any?) {
        // 缓存数据，如果指定为更新则不缓存
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache[key] = response
        }

        // 统一的错误状态检查逻辑
        if (!isAllowTourist) {
            // The text search covers nested fields and responses of every type, so it can match
            // even when the top-level code is not 311.
            val responseString = JSON.toJSONString(response)
            if (responseString.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }

        if (response is BaseResponse<*>) {
            when (response.code) {
                200 -> {
                    val result = response as RechargePriceResponse
                    if (result.code == 200) {
                        callback(result)
                        return
                    }
                }
                // Handles a top-level 311 when the text check above did not return, such as when
                // tourists are allowed; no toast is shown.
                311 -> {
                    Log.d("Bizz", "检测到code:311，游客模式无权限，URL: $url")
                    LoginUtils.isLogin(FFApplication.app)
                    return
                }
                else -> return
            }
        } else {
            val result = response as RechargePriceResponse
            if (result.code == 200) {
                callback(result)
                return
            }
        }
        FFApplication.showToast((response as RechargePriceResponse?)?.message)
    }

    override fun onFail(response: Any?): Boolean {
        val result = response as RechargePriceResponse?
        return false
    }
}
