/*
 * Handles a recharge response. After caching it unless forced, it sends 311 codes to
 * LoginUtils.isLogin, passes a 200 RechargeResponse to callback, and passes other codes to
 * failCallback. On a transport failure it shows a network toast and hands failCallback a
 * RechargeResponse with code 500. failCallback therefore gets a RechargeResponse for both server
 * and network failures.
 */
package com.teltavik.bailing

import android.util.Log

import com.alibaba.fastjson.JSON
import com.teltavik.bailing.framework.base.FFApplication
import com.teltavik.bailing.framework.http.FFNetWorkCallBack
import com.teltavik.bailing.model.fy.response.BaseResponse
import com.teltavik.bailing.model.fy.response.RechargeResponse
import com.teltavik.bailing.my.LoginUtils

class RechargeCallback(
    private val isForcedRefresh: Boolean?,
    private val key: String,
    private val isAllowTourist: Boolean,
    private val url: String,
    private val callback: ((data: RechargeResponse) -> Unit),
    private val failCallback: ((data: RechargeResponse) -> Unit)
) : FFNetWorkCallBack<Any?>() {

    override fun onSuccess(response: Any?) {
        if (isForcedRefresh == false) {
            Bizz.fetchTimer[key] = System.currentTimeMillis()
            Bizz.fetchCache.remove(key)
            Bizz.fetchCache.put(key, response)
        }

        // 检测311错误码 - 游客模式容错处理
        if (!isAllowTourist) {
            // This is a text scan of the fastjson output. A match returns before callback or
            // failCallback, so neither runs for 311.
            val jsonStr = JSON.toJSONString(response)
            if (jsonStr.contains("\"code\":311")) {
                Log.d("Bizz", "检测到code:311，游客模式需要登录，URL: $url")
                LoginUtils.isLogin(FFApplication.app.applicationContext)
                return
            }
        }
        
        var result: RechargeResponse
        when (response) {
            is BaseResponse<*> -> {
                when (response.code) {
                    200 -> {
                        result = response as RechargeResponse
                        if (result.code != 200) {
                            FFApplication.showToast(result.message)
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
                        // Codes other than 200 and 311 go to failCallback without a toast, whereas
                        // the non-BaseResponse path below shows a toast first.
                        failCallback(response as RechargeResponse)
                        return
                    }
                }
            }
            else -> {
                result = response as RechargeResponse
                // A non-200 result shows a toast and is passed to failCallback.
                if (result.code != 200) {
                    FFApplication.showToast(result.message)
                    failCallback(result)
                    return
                }
            }
        }
        callback(result)
    }

    override fun onFail(response: Any?): Boolean {
        response as RechargeResponse
        FFApplication.showToast("网络连接失败，请检查网络后重试")
        
        // 创建错误响应并调用失败回调
        val errorResponse = RechargeResponse(null).apply {
            code = 500
            message = "网络连接失败，请检查网络后重试"
        }
        
        failCallback(errorResponse)
        return false
    }
}
